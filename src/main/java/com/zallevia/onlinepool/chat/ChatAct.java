/*
 * Activity that only sets the chat layout as its content and holds no logic of its own.
 */
package com.zallevia.onlinepool.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zallevia.onlinepool.R;

public class ChatAct extends FragmentActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
	}
}
