/*
 * Keeps one EntryListReader for the lobby's player list across configuration changes. setServer
 * must come before findReader, since each new reader is built with the stored server.
 */
package com.zallevia.mpclient.activity.lobby;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.mpclient.list.EntryListReader;

/**
 * Retained across rotation and owns the current room's list reader; readers are released only
 * here.
 */
public class PlayerListRetainFragment extends Fragment {
	private MPServer server;
	private EntryListReader reader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	/**
	 * Releases the previous reader before replacing it, so only one list is live at a time.
	 */
	public final EntryListReader findReader(long roomId) {
		if (reader != null) {
			reader.destroy();
		}
		// A new reader is made on every call, even for the same roomId.
		reader = new EntryListReader(server, roomId);
		return reader;
	}

	/**
	 * Null until findReader first runs.
	 */
	public final EntryListReader getReader() {
		return reader;
	}

	public final void setServer(MPServer server) {
		this.server = server;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (reader != null) {
			reader.destroy();
		}
	}
}
