/*
 * Hosts the chat screen by giving ServerActivity the chat layout and a static starter.
 */
package com.zallevia.mpclient.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.onlinepool.R;

/**
 * Supplies only the chat layout; onInit and onTeardown do nothing here.
 */
public class ChatAct extends ServerActivity {

    @Override
    protected final int getLayoutId() {
        return R.layout.chat;
    }

    @Override
    protected final void onInit(Bundle savedInstanceState) {

    }

    @Override
    protected final void onTeardown() {

    }

    /**
     * Launches this activity from the given one with an Intent that carries no extras.
     */
    public static void start(Activity a) {
        Intent i = new Intent(a, ChatAct.class);
        a.startActivity(i);
    }

}
