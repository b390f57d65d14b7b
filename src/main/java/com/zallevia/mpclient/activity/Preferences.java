/*
 * Builds the settings screen in code over the shared preferences file "prefs_mp". An account
 * category holds a link to the account page, and a general category holds sound, profanity-filter
 * and vibrate checkboxes. The filter change reaches the connected server's chat at once through
 * ChatFilterChangeListener. onCreate builds two debug checkboxes, but only onKeyDown places them
 * on the screen, after the third press of the menu key; screen and both debug fields link the two
 * methods.
 */
package com.zallevia.mpclient.activity;

import android.app.Activity;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

import com.zallevia.onlinepool.R;

/**
 * This {@link Activity} shows the preferences necessary for the game to run.
 * 
 */
public class Preferences extends PreferenceActivity
{
    PreferenceScreen screen;
    CheckBoxPreference debugAddressPref;
    CheckBoxPreference debugPortPref;

    private Activity activity;
    /**
     * Read by AccountLinkClickListener for the account key and by ChatFilterChangeListener for the
     * connected server.
     */
    MPContext context;
    /**
     * Counts menu key presses for this instance only; a newly created activity starts again at
     * zero.
     */
    private int tapCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = (MPContext)getApplicationContext();
        // Every key set below is stored under this name, so code that reads these settings must
        // open the same file.
        getPreferenceManager().setSharedPreferencesName("prefs_mp");
        screen = getPreferenceManager().createPreferenceScreen(this);
        setPreferenceScreen(screen);

        // Account settings.
        PreferenceCategory cat = new PreferenceCategory(this);
        cat.setTitle("Account");
        screen.addPreference(cat);
        
        Preference accountLink = new Preference(this);
        accountLink.setTitle("Account settings");
        accountLink.setSummary("Bind an email-address to your account or " +
        		"reconnect this phone to an existing profile.");
        accountLink.setOnPreferenceClickListener(new AccountLinkClickListener(this));
        cat.addPreference(accountLink);
        
        // General settings.
        cat = new PreferenceCategory(this);
        cat.setTitle(getResources().getString(R.string.pref_cat_general));
        screen.addPreference(cat);

        CheckBoxPreference soundPref = new CheckBoxPreference(this);
        soundPref.setKey("sound_enabled");
        soundPref.setTitle("Sound");
        soundPref.setSummary("Enable game sounds.");
        soundPref.setDefaultValue(true);
        cat.addPreference(soundPref);
        
        // Language filter.
        CheckBoxPreference profaOverride = new CheckBoxPreference(this);
        profaOverride.setKey("chat_filter");
        profaOverride.setTitle("Profanity filter");
        profaOverride.setSummary("Filter inappropriate language in chat.");
        profaOverride.setDefaultValue(true);
        profaOverride.setOnPreferenceChangeListener(new ChatFilterChangeListener(this));
        cat.addPreference(profaOverride);

        CheckBoxPreference vibPref = new CheckBoxPreference(this);
        vibPref.setKey("mp_vibrate_chal");
        vibPref.setTitle("Vibrate");
        vibPref.setSummary("Vibrate on multiplayer challenge and game start.");
        vibPref.setDefaultValue(false);
        cat.addPreference(vibPref);
        
        // Built but not added to any category here; onKeyDown adds them straight to the screen.
        debugAddressPref = new CheckBoxPreference(this);
        debugAddressPref.setKey("debug_adr");
        debugAddressPref.setTitle("Debug server adress");
        debugPortPref = new CheckBoxPreference(this);
        debugPortPref.setKey("debug_port");
        debugPortPref.setTitle("Debug server port");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // pressing the menu key three times reveals the debug settings
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            tapCount++;
            // Equality fires exactly once. Presses one and two do nothing, the third adds both
            // items, and a fourth makes the count 4 and adds nothing.
            if (tapCount == 3) {
                screen.addPreference(debugAddressPref);
                screen.addPreference(debugPortPref);
            }
        }
        // The key still goes to the default handling, so the menu behaves as usual.
        return super.onKeyDown(keyCode, event);
    }
}
