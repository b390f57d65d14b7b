/*
 * Runnable that builds and shows a fresh network-lost dialog each time it runs; only the negative
 * button's label is set here, and that button leaves the lobby.
 */
package com.zallevia.mpclient.activity.lobby;

import com.zallevia.mpclient.dialog.StyledDialog;
import com.zallevia.onlinepool.R;

final class NetworkLostTask implements Runnable
{
	final Lobby lobby;
	
	NetworkLostTask(Lobby lobby)
	{
		this.lobby = lobby;
	}

	@Override
	public final void run()
	{
		StyledDialog dialog = new NetworkLostDialog(this, lobby.activity, lobby.context.getString(R.string.diag_network_lost_title), lobby.context.getString(R.string.diag_network_lost));
		dialog.setNegativeText(lobby.context.getString(R.string.btn_return));
		dialog.show();
	}
}
