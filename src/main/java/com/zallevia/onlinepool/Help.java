/*
 * Help screen built entirely in code as a preference list of three clickable entries (website, bug
 * report, feature request). Each entry has its own click-listener object that receives this
 * activity. The two send methods build mail intents whose subject includes the app's version code,
 * and start them through the application context.
 */
package com.zallevia.onlinepool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.zallevia.general.AndroidUtils;

public class Help extends PreferenceActivity {
	Context context;
	private PreferenceScreen preferenceScreen;
	private Handler handler;

	/**
	 * Starts from the application context, which is why FLAG_ACTIVITY_NEW_TASK is needed: starting
	 * an activity from a non-activity context without it throws. The flag is set again on the
	 * chooser because createChooser returns a new wrapping intent, and that outer intent is the
	 * one started.
	 */
	void sendBugReport() {
		Intent email = new Intent(Intent.ACTION_SEND);

		final String subject = "Pool Bugreport (" + AndroidUtils.getVersionCode(context) + ")";

		email.setType("plain/text");
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@pool.example" });
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		email.putExtra(Intent.EXTRA_TEXT, "What is your device name?\nWhat exactly is not working?\n\nThanks, Sam");
		email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		email = Intent.createChooser(email, "Send mail...");
		email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(email);
	}

	void sendFeatureRequest() {
		Intent email = new Intent(Intent.ACTION_SEND);

		final String subject = "Pool Feature Request (" + AndroidUtils.getVersionCode(context) + ")";
		// Same flow as sendBugReport; only the subject prefix and the body text differ.
		final String text = "Which feature would you like to see added?" + "\n\nThanks, Sam";

		email.setType("plain/text");
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@pool.example" });
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		email.putExtra(Intent.EXTRA_TEXT, text);
		email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		email = Intent.createChooser(email, "Send mail...");
		email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(email);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		handler = new Handler();

		// build the preference screen in code
		preferenceScreen = getPreferenceManager().createPreferenceScreen(this);
		setPreferenceScreen(preferenceScreen);

		Preference feedback = new Preference(this);
		feedback.setTitle("Website");
		feedback.setSummary("Visit my website.");
		feedback.setOnPreferenceClickListener(new HelpWebsiteListener(this));

		preferenceScreen.addPreference(feedback);

		// The local variable is reused, but each entry is a new Preference, so entries added
		// earlier are not changed.
		feedback = new Preference(this);
		feedback.setTitle("Bug report");
		feedback.setSummary("Report a bug.");
		feedback.setOnPreferenceClickListener(new HelpBugReportListener(this));

		preferenceScreen.addPreference(feedback);

		feedback = new Preference(this);
		feedback.setTitle("Feature request");
		feedback.setSummary("Request a new feature.");
		feedback.setOnPreferenceClickListener(new HelpFeatureRequestListener(this));

		preferenceScreen.addPreference(feedback);
	}
}
