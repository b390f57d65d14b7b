/*
 * Hosts the buddy and ignore lists as two tabs in the header fragment, built on first creation
 * through BuddyChooserAdapter. The options menu opens TextInputAct with request code 1 for a
 * player to ignore and 2 for a new buddy. A confirmed result sends the typed name to the inherited
 * server.
 */
package com.zallevia.mpclient.activity.buddy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.mpclient.activity.TextInputAct;
import com.zallevia.mpclient.activity.lobby.FragmentChooser;
import com.zallevia.mpclient.activity.lobby.HeaderFragment;
import com.zallevia.onlinepool.R;

public class Buddies extends ServerActivity
{
    private Resources resources;
    private HeaderFragment headerFragment;
    private BuddyListFragment buddyListFragment;
    private IgnoreListFragment ignoreListFragment;
    private FragmentChooser listChooser;

    @Override
    protected final void onInit(Bundle savedInstanceState) {
        resources = getResources();
        String[] fragNames = {
                resources.getString(R.string.tag_frag_buddies),
                resources.getString(R.string.tag_frag_ignore)
        };
        fragmentManager = this.getSupportFragmentManager();
        headerFragment = (HeaderFragment)fragmentManager.findFragmentById(R.id.frag_header);
        // Both lookups return null until the chooser has created the fragments under these tags.
        buddyListFragment = (BuddyListFragment)fragmentManager.findFragmentByTag(fragNames[0]);
        ignoreListFragment = (IgnoreListFragment)fragmentManager.findFragmentByTag(fragNames[1]);
        
        // Set fragment header title
        headerFragment.setTitle("Buddies");
        
        // Do here operations to be run only once.
        if (ignoreListFragment == null) {
            listChooser = new BuddyChooserAdapter(this, 
                    this, fragNames, "buddies_chooser");
            // Title order must match fragNames and the page numbers 0 and 1 in
            // BuddyChooserAdapter.
            headerFragment.addTab(listChooser, new String[] {"Buddies", "Ignore"});
        }
    }

    @Override
    protected final void onTeardown() {
    }
    
    public static void start(final Activity act) {
        Intent i = new Intent(act, Buddies.class);
        // The timestamp extra makes each start intent differ.
        i.putExtra("ud", System.currentTimeMillis());
        act.startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = this.getMenuInflater();
        mi.inflate(R.menu.menu_buddies, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_item_ignore_add:
                // Code 1 marks ignore input, and onActivityResult relies on this pairing.
                TextInputAct.start(this, 1, "");
                break;
            case R.id.menu_item_buddy_add:
                TextInputAct.start(this, 2, "");
                break;
            default:
                handled = false;
        }
        // False for other items lets the default menu handling run.
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK carries a "text" extra, set by TextSubmitListener; cancel or back leaves
        // nothing to send. For example, code 2 with "abc" calls addBuddyByName("abc").
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                // Add a new buddy.
                String input = data.getStringExtra("text");
                server.addBuddyByName(input);
            }
            if (requestCode == 1) {
                // Add a player to the ignore list.
                String input = data.getStringExtra("text");
                server.addIgnoredByName(input);
            }
        }
    }
    
    @Override
    protected final int getLayoutId() {
        return R.layout.buddies;
    }
}
