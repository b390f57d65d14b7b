/*
 * Shows the player's buddy and ignore lists as two tabs and offers menu actions to add to either.
 * On creation it takes the application-wide PoolContext for resources and the GameService, then
 * finds the header fragment by id and the two list fragments by their tag strings. Adding a buddy
 * is handed to the BuddyAdd screen. Adding an ignored player goes through a text-input screen,
 * whose result comes back to onActivityResult and is sent to the server as a command string.
 */
package com.zallevia.onlinepool.buddies;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;
import com.zallevia.onlinepool.TextInputAct;
import com.zallevia.onlinepool.multiplayer.HeaderFragment;
import com.zallevia.onlinepool.multiplayer.TabContent;
import com.zallevia.service.GameService;

public class Buddies extends FragmentActivity {
	
	/**
	 * Request code that onActivityResult matches to pick out the result of the ignore-name input
	 * screen.
	 */
	private static final int REQ_ADD_IGNORE = 1; 
	
	private PoolContext poolContext;
	private Resources resources;
	private GameService service;
	
	private FragmentManager fragmentManager;
	private HeaderFragment headerFragment;
	private BuddyListFragment buddyListFragment;
	private IgnoreListFragment ignoreListFragment;
	
	private TabContent chooser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.buddies);
	
		poolContext = (PoolContext) getApplicationContext();
		resources = poolContext.getResources();
		service = poolContext.getService();
		
		String[] tags = { 
				resources.getString(R.string.tag_frag_buddies),
				resources.getString(R.string.tag_frag_ignore)
		};
		
		fragmentManager = this.getSupportFragmentManager();
		headerFragment = (HeaderFragment)fragmentManager.findFragmentById(R.id.frag_header);
		buddyListFragment = (BuddyListFragment)fragmentManager.findFragmentByTag(tags[0]);
		ignoreListFragment = (IgnoreListFragment)fragmentManager.findFragmentByTag(tags[1]);
		
		// The chooser and its two tabs are set up only when the fragment manager holds no fragment
		// with the ignore tag, as on a first start; when one is already there this step is
		// skipped.
		if (ignoreListFragment == null) {
			chooser = new BuddiesChooser(this, this, tags, "buddies_chooser");
			headerFragment.addTab(chooser, new String[] { "Buddies", "Ignore" });
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_buddies, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
	    switch (item.getItemId()) {
	    
	    case R.id.menu_item_buddy_add:
	    	this.startActivity(new Intent(this, BuddyAdd.class));
			
	    	handled = true;
	    	break;
	    	
	    case R.id.menu_item_ignore_add:
	    	TextInputAct.start(this, REQ_ADD_IGNORE, "");
	    	
			handled = true;
			break;
	    }
	    
		// Menu items other than the two add actions return false, so other handlers may still
		// process them.
		return handled;
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled input, or any result code other than OK, sends nothing.
        if (resultCode == RESULT_OK) {
        	switch (requestCode) {
        	
        	case REQ_ADD_IGNORE:
        		String name = data.getStringExtra("text");
        		// The entered text is appended unchanged, so typing pool sends bd:ignaddstr:pool.
        		String msg = "bd:ignaddstr:" + name;
        		service.send(msg);
        		break;
        	}
        }
	}
}
