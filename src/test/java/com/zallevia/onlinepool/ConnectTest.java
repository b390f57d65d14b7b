/*
 * Checks what Main's Multiplayer button does: the connect dialog while connecting, the lobby once
 * connected, a cancellable dialog when the server is down, and an update prompt when the server
 * asks for a newer app version. Cases that need a server create a StandIn, and every case shuts
 * down the app's server afterwards.
 */
package com.zallevia.onlinepool;

import static com.zallevia.mpclient.activity.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zallevia.mpclient.activity.StandIn;
import com.zallevia.mpclient.activity.lobby.Lobby;
import com.zallevia.mpclient.callbacks.MPServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Main's Multiplayer button: the connect dialog, then the lobby. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	/**
	 * Stays null in cases that build none, hence the null check in close.
	 */
	private StandIn standIn;

	@After
	public void close() throws Exception {
		if (standIn != null) standIn.close();
		// Shuts down the app's own server even when no StandIn was built, and clears the port
		// property so that it cannot carry over to the next case.
		StandIn.app().getServer().shutdown();
		System.clearProperty("mpserver.port");
	}

	/** Main as a returning user sees it (the tutorial was done), with Multiplayer pressed. */
	private static Main pressMultiplayer() {
		// Storing version 1 as both the install and the last version makes Main skip the tutorial,
		// as for a returning user.
		int version = 1;
		RuntimeEnvironment.getApplication().getSharedPreferences("version_handler", 0).edit()
				.putInt("vc_install", version).putInt("vc_last", version).commit();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.btn_menu_mp).performClick();
		return main;
	}

	@Test
	public void connectingShowsTheProgressThenOpensTheLobby() throws Exception {
		standIn = new StandIn();
		Main main = pressMultiplayer();
		assertTrue(main.connectDialog.isShowing());
		// Main drops its dialog reference once the connection is made.
		await(() -> main.connectDialog == null);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Lobby.class.getName(), started.getComponent().getClassName());
		ActivityController<Lobby> lobby = Robolectric.buildActivity(Lobby.class, started).setup();
		assertFalse(lobby.get().isFinishing());
		lobby.pause().stop().destroy();
	}

	@Test
	public void aServerThatIsDownLeavesTheDialogCancellable() throws Exception {
		// Puts the server out of reach before the button is pressed.
		StandIn.down();
		Main main = pressMultiplayer();
		MPServer server = StandIn.app().getServer();
		// Gives the connect attempt time to fail before the dialog is checked.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertTrue(main.connectDialog.isShowing());
		assertTrue(shadowOf(main.connectDialog).isCancelable());
		assertFalse(server.isConnected());

		main.connectDialog.cancel();
		// Cancelling the dialog stops the server, and no lobby is started.
		assertTrue(server.isStopped());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theLobbyWithoutAConnectionClosesAtOnce() {
		Lobby lobby = Robolectric.buildActivity(Lobby.class).setup().get();
		// A lobby opened without a connection finishes during setup.
		assertTrue(lobby.isFinishing());
	}

	@Test
	public void aServerAskingForANewerVersionGivesTheUpdatePrompt() throws Exception {
		standIn = new StandIn();
		// An installed version code of 0 makes the server ask for a newer version.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		Main main = pressMultiplayer();
		MPServer server = StandIn.app().getServer();
		// the connect dialog is an alert dialog too: the prompt is the one shown after it
		String title = main.getString(R.string.mp_new_version_title);
		await(() -> title.equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Once the prompt shows, the server is stopped and the lobby is not started.
		assertTrue(server.isStopped());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
