/*
 * Shows game rules in a scroll view and swaps the displayed layout whenever a different dropdown
 * entry is picked. The starting entry comes from the EXTRA_INDEX intent extra, defaulting to 0,
 * and start always opens it at index 3.
 */
package com.zallevia.onlinepool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.zallevia.menu.DropdownButton;
import com.zallevia.menu.DropdownListener;

public class RulesAct extends Activity implements DropdownListener{
	
	private DropdownButton dropdown;
	public static String EXTRA_INDEX = "ind";
	private ScrollView container;
	private Context context;
	
	@Override
    public void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.rules);
	    context = getApplicationContext();
	    
	    int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
	    
	    container = (ScrollView) findViewById(R.id.container);
	    dropdown = (DropdownButton) findViewById(R.id.dropdown_rules_gametype);
	    dropdown.setOptions(this, context.getResources().getStringArray(R.array.spin_rules));
		dropdown.setSelectedIndex(index);
		dropdown.setListener(this);
		// Called directly once so the container is filled for the starting index before the user
		// picks anything.
		onItemSelected(dropdown, index);
	}
	
	
	

	/**
	 * 0 - 8ball
	 * 1 - 9ball
	 * 2 - make15
	 * 3 - tournament
	 */
	@Override
	public final void onItemSelected(DropdownButton dropdown, int position) {
		// Clearing first keeps a single rules layout in the container, and inflating with the
		// container as root attaches the new one. A position outside 0 to 3 leaves the container
		// empty.
		container.removeAllViews();
		LayoutInflater inflater = (LayoutInflater)getSystemService(
	        Context.LAYOUT_INFLATER_SERVICE);
		switch (position){
			case 0: {
				inflater.inflate(R.layout.rules_8ball, container);
				break;
			} case 1: {
				inflater.inflate(R.layout.rules_9ball, container);
				break;
			} case 2: {
				inflater.inflate(R.layout.rules_make15, container);
				break;
			} case 3: {
				inflater.inflate(R.layout.rules_tournament, container);
				break;
			}
		}   
	}
	
	
	
    public static void start(Activity activity){
        Intent intent = new Intent(activity, RulesAct.class);
        intent.putExtra(EXTRA_INDEX, 3);
        activity.startActivity(intent);
    }

}
