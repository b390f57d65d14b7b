/*
 * Shows one player's name, description, status and avatar, plus the profile the server returns.
 * loadPlayer first fills the views from values the MpClient session already holds, then asks
 * GameService for the full profile. Session and server callbacks arrive as player, profile and
 * chat listener calls; status, avatar-id and profile callbacks are dropped unless they concern the
 * shown player, and each update is posted to the handler as a task that changes the views. The
 * listeners are added in onCreate and removed in onDestroy under the same null check on the
 * connection. The fragment also takes a new description from an editor activity and sends it to
 * the server.
 */
package com.zallevia.onlinepool.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.mpclient.Enums$PlayerStatus;
import com.zallevia.mpclient.ProfilePkg;
import com.zallevia.mpclient.SetNameResult;
import com.zallevia.mpclient.client.MpClient;
import com.zallevia.mpclient.client.MpPlayerListener;
import com.zallevia.mpclient.client.MpProfileListener;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;
import com.zallevia.service.GameService;
import com.zallevia.service.ServerChatListener;
import com.zallevia.util.Avatars;
import com.zallevia.util.Utils;

public class ProfileInfoFragment extends Fragment implements ServerChatListener, MpPlayerListener, MpProfileListener
{
	GameService connection;
	private MpClient session;

	Profile profile;

	private Activity activity;
	private PoolContext context;
	private Handler handler;

	TextView nameView;
	TextView descrView;
	TextView statusView;
	TextView playedView;
	TextView winView;
	TextView ratingView;
	TextView rankView;
	TextView joinedView;
	TextView lastSeenView;
	ImageView avatarView;

	long playerId = -1;
	private int avatarId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		activity = getActivity();
		context = (PoolContext)activity.getApplicationContext();
		handler = new Handler();

		connection = context.getConnection();

		// The host activity must be a Profile, or this cast throws.
		profile = (Profile)getActivity();
		
		if(connection != null)
		{
			session = connection.getClient();
			connection.register(this);
			connection.addChatListener(this);
	        // session is set only inside this check, which is why onDestroy removes the listener
	        // under the same condition.
	        session.addListener(this);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if(connection != null)
		{
			connection.unregister(this);
			connection.removeChatListener(this);

			session.removeListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.frag_profile_info, container, false);

		nameView = (TextView) rootView.findViewById(R.id.txt_profile_name);
		descrView = (TextView) rootView.findViewById(R.id.txt_profile_descr);
		statusView = (TextView) rootView.findViewById(R.id.txt_profile_status);
		playedView = (TextView) rootView.findViewById(R.id.txt_profile_played);
		
		ratingView = (TextView) rootView.findViewById(R.id.txt_profile_rating);
		rankView = (TextView) rootView.findViewById(R.id.txt_profile_rank);
		winView = (TextView) rootView.findViewById(R.id.txt_profile_win);
		
		joinedView = (TextView) rootView.findViewById(R.id.txt_profile_joined);
		lastSeenView = (TextView) rootView.findViewById(R.id.txt_profile_lastseen);
		
		avatarView = (ImageView) rootView.findViewById(R.id.img_profile_avatar);

		return rootView;
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);

    	if(resultCode == Activity.RESULT_OK)
    	{
        	if(requestCode == 1)
        	{
        		// Request code 1 carries the edited description in the "text" extra; a missing
        		// extra is ignored.
        		final String bundle = data.getStringExtra("text");
        		
        		if(bundle != null)
        		{
        			// Sanitized and escaped before sending; the view shows the unescaped form of
        			// the same text.
        			final String processed = Utils.escape(Utils.sanitize(bundle));
        			String msg = "PM: descr: " + processed;
        			descrView.setText(Utils.unescape(processed));
        			
        			connection.send("p:descr:"+processed);
        		}
        	}
    	}
    }

	/**
	 * Needs onCreateView to have run and a connection present, as the views, session and
	 * connection are used without null checks.
	 */
	public final void loadPlayer(long playerId)
	{
		this.playerId = playerId;
		
		Enums$PlayerStatus status = (session.getStatus(playerId));
		
		if(status != null)
		{
			statusView.setText(status.toString());	
		}
		
		// Kept so the built-in avatar resource can be used when no bitmap is cached.
		avatarId = session.getAvatarId(playerId);
		
		final Bitmap local_avatar_bitmap = session.getAvatarBitmap(playerId);
		
		if(local_avatar_bitmap != null)
		{
			avatarView.setImageBitmap(local_avatar_bitmap);
		}
		else
		{
			avatarView.setImageResource(Avatars.getResource(avatarId));	
		}
		
		final String name = session.getName(playerId);
		
		if(name != null)
		{
			nameView.setText(name);
			// Also titles the host Profile's header with the name.
			profile.setHeaderText(name);
		}
		
		// The reply comes back through onProfileReceived.
		connection.requestProfile(playerId);
	}
	
	public final String getDescr()
	{
		return descrView.getText().toString();
	}

	public final void setDescr(String text)
	{
		descrView.setText(text);
	}

	/**
	 * Callbacks this fragment doesn't use are left empty.
	 */
	@Override
	public final void onLoadFinished()
	{
		
	}

	@Override
	public final void onAvatarBitmap(long playerId, Bitmap bitmap) 
	{
		// Bitmap and name updates are not filtered here; the task receives the player id along
		// with the data.
		handler.post(new AvatarBitmapTask(this, playerId, bitmap));
	}

	@Override
	public final void onAvatarChanged(long playerId, int avatarId) 
	{
		if(playerId == this.playerId)
		{
			handler.post(new AvatarIdTask(this, avatarId));
		}
	}

	@Override
	public final void onNameChanged(long playerId, String name) 
	{
		handler.post(new NameTask(this, playerId, name));
	}

	@Override
	public final void onSetNameResult(SetNameResult result) {
		
	}

	@Override
	public final void onStatusChanged(long playerId, Enums$PlayerStatus status) 
	{
		if(this.playerId == playerId)
		{
			handler.post(new StatusTask(this, status));
		}
	}
	
	@Override
	public final void onProfileReceived(ProfilePkg pack)
	{
    	// Profiles for other players are dropped, so only the shown player's profile reaches the
    	// views.
    	if(pack.mIdPlayer == this.playerId)
    	{
    		handler.post(new ProfileTask(this, pack));
    	}
	}

	@Override
	public final void onGraphPoint(long day, long gamesPlayed) {
		
	}

	@Override
	public final void onGraphComplete() {
		
	}

	@Override
	public final void onLoadStarted() {
		
	}
}
