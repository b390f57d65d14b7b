/*
 * Builds the multiplayer settings screen entirely in code, with account, general and graphics
 * categories stored in the prefs_mp shared preferences file, which Sensitivity also uses. Plain
 * entries hand a reference to this activity to small listener classes. Those listeners reach
 * poolContext and activity through it to open other screens or update the chat client. Two debug
 * checkboxes are created along with the rest but are only added to the screen once the menu key
 * has been pressed three times.
 */
package com.zallevia.onlinepool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

public class Preferences extends PreferenceActivity {
	
	/**
	 * Holds the application context cast to the pool type, which the listeners use for the account
	 * key and the online client. It is set in onCreate, so it is null before that runs.
	 */
	PoolContext poolContext;
	CheckBoxPreference debugAdrPref;
	CheckBoxPreference debugPortPref;
	PreferenceScreen screen;
	/**
	 * Refers to this activity under its Activity type and is read by the click listeners as the
	 * context for their intents.
	 */
	Activity activity = this;
	/**
	 * Counts menu key presses for the lifetime of this activity instance, so a new instance starts
	 * again at zero.
	 */
	private int menuPressCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		poolContext = (PoolContext) getApplicationContext();
		
		// Must be set before the screen and its preferences are created, so that every key is read
		// and written in prefs_mp rather than the default shared preferences file.
		getPreferenceManager().setSharedPreferencesName("prefs_mp");
		screen = getPreferenceManager().createPreferenceScreen(this);
		setPreferenceScreen(screen);
		
		
		PreferenceCategory catAcc = new PreferenceCategory(this);
		catAcc.setTitle("Account");
		screen.addPreference(catAcc);
		
		Preference pref = new Preference(this);
		pref.setTitle("Account settings");
		pref.setSummary("Bind an email-address to your account or reconnect this phone to an existing profile.");
		pref.setOnPreferenceClickListener(new AccountSettingsClickListener(this));
		catAcc.addPreference(pref);
			
		
		
		PreferenceCategory catGeneral = new PreferenceCategory(this);
		catGeneral.setTitle(getResources().getString(R.string.pref_cat_general));
		screen.addPreference(catGeneral);

		CheckBoxPreference prefSound = new CheckBoxPreference(this);
		prefSound.setKey("sound_enabled");
		prefSound.setTitle("Sound");
		prefSound.setSummary("Enable game sounds.");
		prefSound.setDefaultValue(true);
		catGeneral.addPreference(prefSound);
		
		CheckBoxPreference prefFilter = new CheckBoxPreference(this);
		prefFilter.setKey("chat_filter");
		prefFilter.setTitle("Profanity filter");
		prefFilter.setSummary("Filter inappropriate language in chat.");
		prefFilter.setDefaultValue(true);
		prefFilter.setOnPreferenceChangeListener(new ChatFilterChangeListener(this));
		catGeneral.addPreference(prefFilter);
		

		
		CheckBoxPreference prefVibrate = new CheckBoxPreference(this);
		prefVibrate.setKey("mp_vibrate_chal");
		prefVibrate.setTitle("Vibrate");
		prefVibrate.setSummary("Vibrate on multiplayer challenge and game start.");
		prefVibrate.setDefaultValue(false);
		catGeneral.addPreference(prefVibrate);
		
		
		
		Preference sensitPref = new Preference(this);
		sensitPref.setTitle("Aim sensitivity");
		sensitPref.setSummary("Smooth queue aiming sensitivity.");
		// Shares the key sensitive_aim with the int that Sensitivity stores, while this entry
		// itself only opens that screen on click.
		sensitPref.setKey("sensitive_aim");
		sensitPref.setOnPreferenceClickListener(new SensitivityClickListener(this));
		// The change listener fires only on later toggles, so the initial enabled state comes from
		// the stored direct_aim value, which is false when absent. For example, a stored true
		// opens the screen with sensitivity already greyed out.
		Boolean directAim = getPreferenceManager().getSharedPreferences().getBoolean(
        		"direct_aim", false);
		sensitPref.setEnabled(!directAim);
		
		
		CheckBoxPreference checkDirectAim = new CheckBoxPreference(this);
		checkDirectAim.setKey("direct_aim");
		checkDirectAim.setTitle("Direct aiming");
		checkDirectAim.setSummary("Straight aim to touch location.");
		checkDirectAim.setDefaultValue(false);
		checkDirectAim.setOnPreferenceChangeListener(new DirectAimChangeListener(this, sensitPref));
		
		
		CheckBoxPreference prefPortrait = new CheckBoxPreference(this);
		prefPortrait.setKey("portrait");
		prefPortrait.setTitle("Portrait mode");
		prefPortrait.setSummary("Keep the game in portrait mode.");
		prefPortrait.setDefaultValue(false);
		catGeneral.addPreference(prefPortrait);
		
		
		// These two are added after the portrait checkbox even though they were created before it.
		// The screen therefore shows portrait mode, then direct aiming, then aim sensitivity
		// directly below it.
		catGeneral.addPreference(checkDirectAim);
		catGeneral.addPreference(sensitPref);
		
		
		
		
		Preference prefHelp = new Preference(this);
		prefHelp.setTitle(activity.getResources().getString(R.string.pref_main_help_title));
		prefHelp.setSummary(activity.getResources().getString(R.string.pref_main_help_descr));
		prefHelp.setOnPreferenceClickListener(new HelpClickListener(this));
		catGeneral.addPreference(prefHelp);
		
		Preference prefTutorial = new Preference(this);
		prefTutorial.setTitle(activity.getResources().getString(R.string.pref_main_tut_title));
		prefTutorial.setSummary(activity.getResources().getString(R.string.pref_main_tut_descr));
		prefTutorial.setOnPreferenceClickListener(new TutorialClickListener(this));
		catGeneral.addPreference(prefTutorial);
		
		
		
		PreferenceCategory catGraphics = new PreferenceCategory(this);
		catGraphics.setTitle(activity.getResources().getString(R.string.pref_cat_grapics));
		screen.addPreference(catGraphics);
		
		CheckBoxPreference prefCheckboxGraphicsAdv = new CheckBoxPreference(this);
		prefCheckboxGraphicsAdv.setKey("graphics_advanced");
		prefCheckboxGraphicsAdv.setTitle(activity.getResources().getString(R.string.pref_main_graphics_advanced_title));
		prefCheckboxGraphicsAdv.setSummary(activity.getResources().getString(R.string.pref_main_graphics_advanced_descr));
		prefCheckboxGraphicsAdv.setDefaultValue(true);
		catGraphics.addPreference(prefCheckboxGraphicsAdv);
		
		
		CheckBoxPreference prefFullscreen = new CheckBoxPreference(this);
		prefFullscreen.setKey("game_fullscreen");
		prefFullscreen.setTitle(activity.getResources().getString(R.string.pref_game_fullscreen_title));
		prefFullscreen.setSummary(activity.getResources().getString(R.string.pref_game_fullscreen_descr));
		prefFullscreen.setDefaultValue(true);
		catGraphics.addPreference(prefFullscreen);
		
		
		// debug options, shown after the menu key was pressed three times
		{
			// Both are created without being added to any category, so they stay hidden until
			// onKeyDown attaches them.
			debugAdrPref = new CheckBoxPreference(this);
			debugAdrPref.setKey("debug_adr");
			debugAdrPref.setTitle("Debug server adress");
			
			debugPortPref = new CheckBoxPreference(this);
			debugPortPref.setKey("debug_port");
			debugPortPref.setTitle("Debug server port");
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU){
			menuPressCount++;
			// Only the third press adds the debug entries, placing them at the end of the screen
			// outside any category. Later presses push the count past 3 and add nothing again.
			if (menuPressCount == 3){
				{
					screen.addPreference(debugAdrPref);
					screen.addPreference(debugPortPref);
				}
			}
        }
		
		// Every key, menu included, is still passed to the superclass, so the counting leaves its
		// normal handling unchanged.
		return super.onKeyDown(keyCode, event);
	}



	public static void start(Activity activity) {
		Intent intent = new Intent(activity, Preferences.class);
		activity.startActivity(intent);
	}
}
