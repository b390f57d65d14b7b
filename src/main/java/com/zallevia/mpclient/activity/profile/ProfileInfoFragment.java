/*
 * Shows a player's profile details. onStarted fills in status, avatar and header name from the
 * server's cached player data, then requests the full profile. Updates to the cached data and
 * profile packages arrive as callbacks and are applied through runnables posted to the handler,
 * filtered by player id where checked. The fragment also sends an edited description to the
 * server. Listeners added in onViewCreated are removed in onViewDestroyed.
 */
package com.zallevia.mpclient.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.general.StringUtils;
import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.ProfilePkg;
import com.zallevia.mpclient.SetNameResult;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.callbacks.EntryDataStore;
import com.zallevia.mpclient.callbacks.EntryValueListener;
import com.zallevia.mpclient.callbacks.GraphListener;
import com.zallevia.mpclient.callbacks.ProfileListener;
import com.zallevia.onlinepool.R;

public class ProfileInfoFragment extends ServerFragment
		implements EntryValueListener, GraphListener, ProfileListener {

	TextView descrView, statusView, playedView, rankView, winsView, joinedView, lastSeenView, ratingView;
	ImageView avatarView;
	private EntryDataStore profileSource;
	/**
	 * -1 means no player; onStarted does nothing until setPlayerId gives a non-negative id.
	 */
	long playerId = -1;
	private int statusCode = 0;
	Profile profileActivity;

	@Override
	protected final void onViewCreated(View frag) {
		// The host activity must be Profile, because setHeaderTitle is later called on it.
		this.profileActivity = (Profile) getActivity();
		this.profileSource = this.server.getPlayerData();
		this.server.addProfileListener(this);
		this.profileSource.addListener(this);
		descrView = (TextView) frag.findViewById(R.id.txt_profile_descr);
		statusView = (TextView) frag.findViewById(R.id.txt_profile_status);
		playedView = (TextView) frag.findViewById(R.id.txt_profile_played);
		ratingView = (TextView) frag.findViewById(R.id.txt_profile_rating);
		rankView = (TextView) frag.findViewById(R.id.txt_profile_rank);
		winsView = (TextView) frag.findViewById(R.id.txt_profile_win);
		joinedView = (TextView) frag.findViewById(R.id.txt_profile_joined);
		lastSeenView = (TextView) frag.findViewById(R.id.txt_profile_lastseen);
		avatarView = (ImageView) frag.findViewById(R.id.img_profile_avatar);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.frag_profile_info;
	}

	@Override
	protected final void onStarted() {

		if (playerId >= 0) {
			PlayerStatus status = this.profileSource.getStatus(playerId);

			if (status != null) {
				this.statusView.setText(status.toString());
			}
			this.statusCode = this.profileSource.getIntValue(playerId);
			Bitmap avatar = this.profileSource.getBitmap(playerId);

			if (avatar != null) {
				avatarView.setImageBitmap(avatar);
			} else {
				// Without a cached bitmap, the stock avatar is shown.
				avatarView.setImageResource(R.drawable.avatar_std);
			}
			String origName = this.profileSource.getName(playerId);

			if (origName != null) {
				this.profileActivity.setHeaderTitle(origName);
			}
			// Cached values are shown first, and then the full profile is requested from the
			// server.
			server.requestProfile(playerId);
		}
	}

	@Override
	protected final void onViewDestroyed() {
		this.server.removeProfileListener(this);
		this.profileSource.removeListener(this);
	}

	public final void setPlayerId(long playerId) {
		this.playerId = playerId;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 carries the edited description in the "text" extra; a null extra is
		// ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			String descr = data.getStringExtra("text");

			if (descr != null) {
				// Colons are escaped and line breaks removed because ':' separates the fields of
				// the "p:descr:" message, while the view shows the text with colons unescaped.
				descr = StringUtils.escapeColons(descr);
				descr = StringUtils.removeLineBreaks(descr);
				String descrMessage = "PM: descr: " + descr;
				this.descrView.setText(StringUtils.unescapeColons(descr));
				server.send("p:descr:" + descr);
			}
		}
	}

	final public String getDescription() {
		return this.descrView.getText().toString();
	}

	@Override
	public final void onBitmapUpdated(long guid, Bitmap bitmap) {
		// Bitmap and text updates are not filtered by player here; the guid is handed to the
		// updater together with the value.
		this.handler.post(new ProfileAvatarUpdater(this, guid, bitmap));
	}

	@Override
	public final void onIntUpdated(long guid, int value) {

		// Rating updates for other players are dropped.
		if (guid == this.playerId) {
			this.handler.post(new ProfileRatingUpdater(this, value));
		}
	}

	@Override
	public final void onStringUpdated(long guid, String data) {
		this.handler.post(new ProfileTextUpdater(this, guid, data));
	}

	@Override
	public final void onStatusUpdated(long guid, PlayerStatus status) {

		if (this.playerId == guid) {
			// Status updates for other players are dropped.
			this.handler.post(new ProfileStatusUpdater(this, status));
		}
	}

	@Override
	public final void onProfile(ProfilePkg values) {

		// Only packages for the shown player are applied.
		if (values.mIdPlayer == playerId) {
			this.handler.post(new ProfileInfoUpdater(this, values));
		}
	}

	/**
	 * Profile calls this after a description edit, so the view matches what was sent.
	 */
	public final void setDescription(String descr) {
		this.descrView.setText(descr);
	}

	/**
	 * Name results and graph callbacks need no action in this fragment.
	 */
	@Override
	public final void onSetNameResult(SetNameResult result) {
	}

	@Override
	public final void onGraphPoint(long time, long gameCount) {
	}

	@Override
	public final void onGraphComplete() {
	}
}
