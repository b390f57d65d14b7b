/*
 * Records and displays unlocked achievements. unlockAchievement sets a per-achievement boolean in
 * the private "pref_achieve" preferences on its first call and posts a toast. The activity reads
 * the same flags to build one list row per enum constant. Both sides key the flag by the
 * constant's toString, so they only agree while that key stays the same.
 */
package com.zallevia.onlinepool;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.zallevia.general.ItemAdapter;

public class Achievements extends Activity {
	/**
	 * Each constant carries a number, an icon resource, a text resource and a hidden flag. The
	 * constant's toString is its name, because the enum does not override it, and that name is the
	 * preference key. Renaming a constant therefore makes its stored unlock read as locked.
	 */
	public enum Achiev {
		// managed in apps preferences
		GAMES_10(1, R.drawable.icon_games, R.string.achiev_games_10, false), GAMES_100(2, R.drawable.icon_games,
				R.string.achiev_games_100, false), GAMES_500(3, R.drawable.icon_games, R.string.achiev_games_500, false),
		BLACK_POCKET(4, R.drawable.icon, R.string.achiev_black, false),
		BLACK_BREAK(5, R.drawable.icon, R.string.achiev_black_break, false),
		BOT_BEAT(1, R.drawable.icon_bot, R.string.achiev_bot_win, false),
		GAME_WIN_10MIN(1, R.drawable.icon_win, R.string.achiev_game_10min, false),
		GAME_WIN_5MIN(1, R.drawable.icon_win, R.string.achiev_game_5min, false),
		GAME_WIN_1MIN(1, R.drawable.icon_win, R.string.achiev_game_1min, false),
		GAME_WIN_MP_8BALL(1, R.drawable.icon_8ball, R.string.achiev_game_mp_8ball_win, false),
		GAME_WIN_MP_9BALL(1, R.drawable.icon_9ball, R.string.achiev_game_mp_9ball_win, false),
		GAME_STRIKES_50(1, R.drawable.icon_clock, R.string.achiev_strikes_50, false),
		GAME_STRIKES_20(1, R.drawable.icon_clock, R.string.achiev_strikes_20, false),
		GAME_STRIKES_10(1, R.drawable.icon_clock, R.string.achiev_strikes_10, false),
		GAME_STRIKES_6(1, R.drawable.icon_clock, R.string.achiev_strikes_6, false),
		GAME_MP_RATING_50(1, R.drawable.icon_rating, R.string.achiev_rating_50, false),
		GAME_MP_RATING_150(1, R.drawable.icon_rating, R.string.achiev_rating_150, false),
		GAME_MP_RATING_300(1, R.drawable.icon_rating, R.string.achiev_rating_300, false),
		GAME_MP_RATING_555(1, R.drawable.icon_rating, R.string.achiev_rating_555, false),
		GAME_AFK(1, R.drawable.icon_sleep, R.string.achiev_afk, false),
		GAME_TIME_4TO5(1, R.drawable.icon_clock, R.string.achiev_time_4to5, false),
		GAME_APP_START(1, R.drawable.icon_clock, R.string.achiev_app_start, false),
		GAME_PLAY_CARL(1, R.drawable.icon_head, R.string.achiev_play_carl, false),
		GAME_BATTERY(1, R.drawable.icon_battery, R.string.achiev_battery, false), GAME_FEATURE_REQ(1,
				R.drawable.icon_sleep, R.string.achiev_feature_request, false);

		public final int id;
		/**
		 * False for every constant declared here.
		 */
		public final boolean hidden;
		public final int res_img;
		public final int res_text;

		private Achiev(final int id, final int id_icon, final int id_text, final boolean hidden) {
			this.id = id;
			this.hidden = hidden;
			res_img = id_icon;
			res_text = id_text;

		}
	}

	private PoolContext poolContext;

	private ListView achievementList;
	private ItemAdapter achievementAdapter;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievements);
		poolContext = (PoolContext) getApplicationContext();

		// get components
		achievementList = (ListView) findViewById(R.id.list_achiev);

		// Create an empty adapter we will use to display the loaded data.
		achievementAdapter = new ItemAdapter();
		achievementList.setAdapter(achievementAdapter);

		// load achievements
		final SharedPreferences preferences = poolContext.getSharedPreferences("pref_achieve", MODE_PRIVATE);
		// Rows follow declaration order. A missing key reads as false, so an achievement that was
		// never unlocked shows as locked.
		for (Achiev achiev : Achiev.values()) {
			final boolean unlocked = preferences.getBoolean(achiev.toString(), false);
			AchievementRow row = new AchievementRow(this, achiev.id, poolContext.getResources().getString(
					achiev.res_text), unlocked);
			row.createView(poolContext, achiev.res_img);
			achievementAdapter.addItem(row);
		}
		// Called once after the loop, so the list updates a single time with every row in place.
		achievementAdapter.refresh();
	}

	/**
	 * Only the first call for a given achievement writes the flag and posts the toast. Later calls
	 * find true and do nothing, so callers may call this on every qualifying event. handler must
	 * be non-null on that first call.
	 */
	public static void unlockAchievement(final Context context, final Achiev achiev, final Handler handler) {
		// is this achievement activated?
		final SharedPreferences preferences = context.getSharedPreferences(
				"pref_achieve", MODE_PRIVATE);
		boolean unlocked = preferences.getBoolean(achiev.toString(), false);
		if (!unlocked) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(achiev.toString(), true);
			// commit writes synchronously, so a second call made right after this one already
			// reads true.
			editor.commit();

			// Posting runs the toast on the handler's thread rather than the caller's.
			handler.post(new AchievementToast(context));
		}
	}
}
