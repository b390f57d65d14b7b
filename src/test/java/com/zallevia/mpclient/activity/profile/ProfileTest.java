/*
 * Checks the profile screen against a server session: every case logs in through StandIn with a
 * second client named bob ready, and closes the session afterwards. Helpers open a profile by
 * player id, pick an item from the own profile's edit dialog, switch to the games page through the
 * header's page menu, and let bob win a game so that his statistics are not zero. Server answers
 * arrive asynchronously, so most checks poll with await instead of asserting at once. The cases
 * cover the info page, the games chart and replay, the name, description and avatar edits, and a
 * picked image that has no row.
 */
package com.zallevia.mpclient.activity.profile;

import static com.zallevia.mpclient.activity.StandIn.await;
import static com.zallevia.mpclient.activity.StandIn.profileOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.general.StringUtils;
import com.zallevia.mpclient.ProfilePkg;
import com.zallevia.mpclient.activity.StandIn;
import com.zallevia.mpclient.activity.TextInputAct;
import com.zallevia.mpclient.activity.lobby.GameListEntry;
import com.zallevia.mpclient.activity.lobby.Lobby;
import com.zallevia.mpclient.activity.lobby.PlayerItem;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.onlinepool.R;
import com.zallevia.onlinepool.gameview.GameActSPEC;

import org.apache.commons.codec.binary.Base64;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Holds the session that login builds and close shuts down; server is this app's own
	 * connection and bob is a second client.
	 */
	private StandIn standIn;
	private MPServer server, bob;

	@Before
	public void login() throws Exception {
		standIn = new StandIn();
		server = standIn.login();
		bob = standIn.other("bob");
		// A client has no player name until its login completes, so each case waits for bob's name
		// before it uses him.
		await(() -> bob.getPlayerName() != null);
	}

	@After
	public void close() throws Exception {
		standIn.close();
	}

	/**
	 * Reads the shown text of a TextView by id; the cast fails if the id names another kind of
	 * view.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Encodes an empty ARGB bitmap of the given size as PNG, so the avatar cases know the exact
	 * width and height they sent.
	 */
	private static byte[] png(int w, int h) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** bob beats carol: carol leaves the game that she accepted. */
	private MPServer bobBeatsCarol() {
		MPServer carol = standIn.other("carol");
		bob.challengePlayer(carol.getGuid());
		// A single accept and leave may not count as a game yet, so the loop repeats until the
		// server's profile for bob shows at least one win.
		while (profileOf(server, bob.getGuid(), p -> true).mGamesWon == 0) {
			carol.acceptChallenge();
			carol.send("g:leave");
		}
		return carol;
	}

	private Profile open(long playerId) {
		// Profile reads the player whose page it shows from the "playerid" extra.
		Intent i = new Intent(StandIn.app().getApplicationContext(), Profile.class).putExtra("playerid", playerId);
		return Robolectric.buildActivity(Profile.class, i).setup().get();
	}

	/** The own profile, with the edit dialog's item picked. */
	private Profile edit(int item) {
		Profile profile = open(server.getGuid());
		// clickMenuItem returns false if the menu has no edit item, which only the player's own
		// profile shows.
		assertTrue(shadowOf(profile).clickMenuItem(R.id.menu_item_profile_edit));
		// Item 0 edits the name, item 1 the description and item 2 the avatar, as the cases that
		// use them show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return profile;
	}

	/** The games page, picked from the header's page menu. */
	private static ProfileGamesFragment showGames(Profile profile) {
		ViewGroup header = (ViewGroup) profile.findViewById(R.id.container);
		// The page menu is the header container's last child; in its dialog, item 1 is the games
		// page.
		header.getChildAt(header.getChildCount() - 1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The fragment switch is posted to the main looper, so the fragment can be found by its
		// tag only after the looper has run.
		ShadowLooper.idleMainLooper();
		return (ProfileGamesFragment) profile.getSupportFragmentManager()
				.findFragmentByTag(profile.getString(R.string.tag_frag_profile_games));
	}

	private static boolean hasEdit(Profile profile) {
		RoboMenu menu = new RoboMenu(profile);
		// Builds a fresh menu through the activity's own callback, so the result reflects which
		// player the screen shows.
		profile.onCreateOptionsMenu(menu);
		return menu.findItem(R.id.menu_item_profile_edit) != null;
	}

	@Test
	public void ownProfileFromTheLobbyMenuAndAnothersFromAPlayerMenuShowNameAndInfo() {
		// The description holds a colon, so it is escaped before it is sent; the screen must show
		// it unescaped.
		bob.setDescription(StringUtils.escapeColons("Pool: no sex please"));
		// Sends a 10 by 5 PNG as bob's avatar; the last check waits for a bitmap of width 10 to
		// appear.
		bob.send("p:simg:" + new String(Base64.encodeBase64(png(10, 5))));
		bobBeatsCarol();
		bob.joinDefaultRoom();
		Lobby lobby = Robolectric.buildActivity(Lobby.class).setup().get();

		shadowOf(lobby).clickMenuItem(R.id.menu_item_mp_profile);
		Profile own = Robolectric.buildActivity(Profile.class, shadowOf(lobby).getNextStartedActivity()).setup().get();
		await(() -> text(own, R.id.title).equals(server.getPlayerName()) && !text(own, R.id.txt_profile_played).isEmpty());
		assertEquals("0", text(own, R.id.txt_profile_played));
		assertTrue(hasEdit(own));

		ListView players = (ListView) lobby.getSupportFragmentManager()
				.findFragmentByTag(lobby.getString(R.string.tag_frag_playerlist)).getView().findViewById(R.id.list);
		await(() -> players.getAdapter() != null && players.getAdapter().getCount() == 2);
		// The list holds this player and bob in no fixed order, so bob's row is found by its
		// player id.
		int pos = ((PlayerItem) players.getAdapter().getItem(0)).playerId == bob.getGuid() ? 0 : 1;
		players.getOnItemLongClickListener().onItemLongClick(players, null, pos, 0);
		// Item 0 of the player's long-press menu opens that player's profile.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Profile bobs = Robolectric.buildActivity(Profile.class, shadowOf(lobby).getNextStartedActivity()).setup().get();
		await(() -> text(bobs, R.id.title).equals(bob.getPlayerName()) && !text(bobs, R.id.txt_profile_played).isEmpty());
		assertFalse(hasEdit(bobs));

		String descr = text(bobs, R.id.txt_profile_descr);
		// The shown text keeps the words around the middle one but no longer contains it, and its
		// colon is shown without the escape.
		assertTrue(descr, descr.startsWith("Pool: no ") && descr.endsWith(" please") && !descr.contains("sex"));
		assertEquals("READY", text(bobs, R.id.txt_profile_status));
		assertEquals("1", text(bobs, R.id.txt_profile_played));
		assertEquals("1", text(bobs, R.id.txt_profile_rank));
		// One game played and one won gives a rank of 1 and a win rate of 100%.
		assertEquals("100%", text(bobs, R.id.txt_profile_win));
		// The rating is awaited because it may arrive after the other fields; it must equal the
		// value bob's own client holds for him.
		await(() -> text(bobs, R.id.txt_profile_rating).equals("" + bob.getPlayerData().getIntValue(bob.getGuid())));
		assertFalse(text(bobs, R.id.txt_profile_joined).isEmpty());
		assertFalse(text(bobs, R.id.txt_profile_lastseen).isEmpty());
		ImageView avatar = (ImageView) bobs.findViewById(R.id.img_profile_avatar);
		await(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 10);
	}

	@Test
	public void gamesPageShowsGamesPerDayWithTotalAndLatestGamesWhoseDurationOpensTheReplay() {
		MPServer carol = bobBeatsCarol();
		Profile profile = open(bob.getGuid());
		ProfileGamesFragment games = showGames(profile);
		// Showing the games page hides the info page.
		assertTrue(profile.infoFragment.isHidden());

		await(() -> games.chart.getSeries().points.size() == 1);
		// One game was played today, so the chart has one point and its total rounds to 1.
		assertEquals(1, Math.round(games.chart.getSeries().totalAmount()));
		// the total and the labels stand out from the chart's fill
		assertNotEquals(profile.getResources().getColor(R.color.profile_chart_main), profile.getResources().getColor(R.color.profile_chart_text));
		Calendar today = Calendar.getInstance();
		// Calendar months count from zero, hence the plus one: the fifth of March gives the label
		// "5.3.".
		assertEquals(today.get(Calendar.DAY_OF_MONTH) + "." + (today.get(Calendar.MONTH) + 1) + ".",
				games.chart.getSeries().points.get(0).label);

		ListView latest = (ListView) games.getView().findViewById(R.id.list);
		await(() -> latest.getAdapter().getCount() == 1);
		GameListEntry game = (GameListEntry) latest.getAdapter().getItem(0);
		String win = ((TextView) game.getView().findViewById(R.id.txt_listrow_game_win)).getText().toString();
		// both new, bob gained 16 for the win
		assertEquals("Won, +16", win);
		String names = ((TextView) game.getView().findViewById(R.id.txt_listrow_game_names)).getText().toString();
		assertTrue(names, names.contains(bob.getPlayerName()) && names.contains(carol.getPlayerName()));

		Button duration = (Button) game.getView().findViewById(R.id.txt_listrow_game_time);
		assertFalse(duration.getText().toString().isEmpty());
		duration.performClick();
		// peekNextStartedActivity leaves the intent queued, so the poll can look at it again on
		// every pass.
		await(() -> {
			Intent started = shadowOf(profile).peekNextStartedActivity();
			return started != null && started.getComponent().getClassName().equals(GameActSPEC.class.getName());
		});
		// the loading dialog showed until the replay started
		await(() -> !games.progressDialog.isShowing());
		// The progress dialog is checked to be the latest dialog, so no other dialog came after
		// it.
		assertEquals(games.progressDialog, ShadowDialog.getLatestDialog());
	}

	/** The games page shown and the screen closed, on a profile opened without a player id. */
	@Test
	public void aProfileWithoutAPlayerIdClosesAfterItsGamesPageWasShown() {
		// No "playerid" extra is set here.
		Intent i = new Intent(StandIn.app().getApplicationContext(), Profile.class);
		ActivityController<Profile> screen = Robolectric.buildActivity(Profile.class, i).setup();
		showGames(screen.get());
		assertTrue(screen.get().infoFragment.isHidden());
		// Runs the screen through pause, stop and destroy while the games page is shown.
		screen.pause().stop().destroy();
	}

	@Test
	public void aDayWithoutGamesLeavesTheChartsLineOnItsBaseline() {
		Profile profile = open(bob.getGuid());
		ProfileGamesFragment games = showGames(profile);
		// the server's count for today: no games
		games.onGraphPoint(System.currentTimeMillis(), 0);

		List<float[]> paths = new ArrayList<float[]>();
		// Records each path in place of drawing it; approximate returns triples of fraction, x and
		// y, with at most half a pixel of error.
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawPath(Path path, Paint paint) {
				paths.add(path.approximate(0.5f));
			}
		};
		// Without a layout the chart has no size, and it would draw nothing to record.
		games.chart.layout(0, 0, 300, 200);
		games.chart.draw(canvas);
		// the line and the area under it run along the baseline, closed one pixel below it
		assertEquals(2, paths.size());
		for (float[] path : paths) {
			// The last y of a path is where it closes, below the baseline.
			float bottom = path[path.length - 1];
			// Points at x 0 are skipped; every other point must lie no more than one pixel above
			// the closing point, as screen y grows downwards.
			for (int i = 0; i < path.length; i += 3)
				if (path[i + 1] > 0)
					assertTrue(Arrays.toString(path), path[i + 2] >= bottom - 1);
		}
	}

	@Test
	public void editNameSavesANewNameThatShowsEverywhere() {
		Profile profile = edit(0);
		Intent asked = shadowOf(profile).getNextStartedActivity();
		// NameAct is built from the intent that the edit item started.
		NameAct name = Robolectric.buildActivity(NameAct.class, asked).setup().get();
		assertEquals(server.getPlayerName(), name.nameEdit.getText().toString());
		name.nameEdit.setText("Shark");
		name.findViewById(R.id.btn_accept).performClick();
		await(() -> name.isFinishing());
		await(() -> "Shark".equals(server.getPlayerName()) && text(profile, R.id.title).equals("Shark"));
		// The other client must also learn the new name, not only this screen.
		await(() -> "Shark".equals(bob.getPlayerData().getName(server.getGuid())));
	}

	@Test
	public void aNameInUseClearsTheFieldAndATooLongNameKeepsIt() {
		Profile profile = edit(0);
		NameAct name = Robolectric.buildActivity(NameAct.class, shadowOf(profile).getNextStartedActivity()).setup().get();
		String own = server.getPlayerName();

		// Asks for bob's name, which is already taken.
		name.nameEdit.setText(bob.getPlayerName());
		name.findViewById(R.id.btn_accept).performClick();
		await(() -> name.dialog != null && name.dialog.isShowing());
		assertEquals(name.getString(R.string.name_existing), shadowOf(name.dialog).getMessage().toString());
		name.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Confirming the in-use message clears the field for a new try.
		assertEquals("", name.nameEdit.getText().toString());

		AlertDialog inUse = name.dialog;
		name.nameEdit.setText("AVeryLongPlayerName");
		name.findViewById(R.id.btn_accept).performClick();
		// A new dialog object is awaited, as the in-use dialog may still be showing.
		await(() -> name.dialog != inUse && name.dialog.isShowing());
		assertEquals(name.getString(R.string.name_toolong), shadowOf(name.dialog).getMessage().toString());
		name.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Confirming the too-long message keeps the entry, so it can be shortened.
		assertEquals("AVeryLongPlayerName", name.nameEdit.getText().toString());
		assertFalse(name.isFinishing());
		// Neither rejected entry changed the saved name.
		assertEquals(own, server.getPlayerName());
	}

	@Test
	public void editDescriptionSendsItEscapedAndShowsIt() {
		Profile profile = edit(1);
		IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
		// The description edit is started for a result with request code 3.
		assertEquals(3, asked.requestCode);
		TextInputAct in = Robolectric.buildActivity(TextInputAct.class, asked.intent).setup().get();
		((EditText) in.findViewById(R.id.edit_text_input)).setText("Break: then run");
		in.findViewById(R.id.btn_textinput_submit).performClick();
		// Robolectric does not return results between activities by itself, so the input screen's
		// result is handed back to the profile by hand.
		shadowOf(profile).receiveResult(asked.intent, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());

		assertEquals("Break: then run", text(profile, R.id.txt_profile_descr));
		// the screen's own request may be answered late, with the description from before the edit
		ProfilePkg edited = profileOf(server, server.getGuid(), p -> !"".equals(p.mDescr));
		// The server stores the escaped form that was sent.
		assertEquals(StringUtils.escapeColons("Break: then run"), edited.mDescr);
	}

	@Test
	public void avatarAfterTheTermsIsPickedScaledSentAndShownToTheOtherClient() throws Exception {
		Profile profile = edit(2);
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		// Picking an avatar first shows the picture terms, and the picker starts only after they
		// are accepted.
		assertEquals(profile.getString(R.string.pic_terms), shadowOf(terms).getMessage().toString());
		terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The image pick uses request code 2.
		assertEquals(2, pick.requestCode);

		File picture = File.createTempFile("picture", ".png");
		picture.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A 700 by 350 picture is stored; the other client later receives it as 70 by 35, so
			// the aspect is kept.
			out.write(png(700, 350));
		}
		Uri picked = Uri.parse("content://gallery/pictures/7");
		// The content resolver answers the picked uri with a one-row cursor that holds the file's
		// path.
		shadowOf(profile.getContentResolver()).setCursor(picked, pictureCursor(picture.getPath(), new boolean[1]));
		shadowOf(profile).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(picked));

		await(() -> {
			// The image is requested again on each poll, as the upload may not have reached the
			// server at the first request.
			bob.requestGameImage(server.getGuid());
			return bob.getPlayerData().getBitmap(server.getGuid()) != null;
		});
		Bitmap shown = bob.getPlayerData().getBitmap(server.getGuid());
		assertEquals(70, shown.getWidth());
		assertEquals(35, shown.getHeight());
	}

	@Test
	public void aPickedImageWithoutARowLeavesTheScreenOpenAndItsCursorClosed() {
		Profile profile = edit(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		Uri picked = Uri.parse("content://gallery/pictures/8");
		// Set by the cursor's close so that the case can see the cursor was closed.
		boolean[] closed = new boolean[1];
		// as the media store answers for an image it no longer has: no row
		shadowOf(profile.getContentResolver()).setCursor(picked, pictureCursor(null, closed));

		shadowOf(profile).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(picked));
		// The cursor is closed even though it had no row.
		assertTrue(closed[0]);
		// A picked image without a row does not close the profile.
		assertFalse(profile.isFinishing());
	}

	/** The media store's answer for a picked image: one row with its path, or no row for a null path. */
	private static BaseCursor pictureCursor(String path, boolean[] closed) {
		// Any column name maps to index 0; with a null path moveToFirst fails and getString
		// throws, as a cursor without a row would.
		return new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return path != null;
			}

			@Override
			public int getColumnIndex(String column) {
				return 0;
			}

			@Override
			public String getString(int column) {
				if (path == null) {
					throw new CursorIndexOutOfBoundsException(-1, 0);
				}
				return path;
			}

			@Override
			public void close() {
				closed[0] = true;
			}
		};
	}
}
