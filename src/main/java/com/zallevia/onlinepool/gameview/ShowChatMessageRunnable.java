/*
 * Shows an incoming chat message in the top message bar as the sender name and text. The text is
 * filtered first when the activity's chat filter is on, and shortened to fit.
 */
package com.zallevia.onlinepool.gameview;

import com.zallevia.mpclient.chat.ChatMessage;

final class ShowChatMessageRunnable implements Runnable
{
	final GameActMP gameAct;

	final ChatMessage cm;

	ShowChatMessageRunnable(GameActMP activity, ChatMessage chatMessage)
	{
		gameAct = activity;
		cm = chatMessage;
	}

	@Override
	public final void run()
	{
		if(gameAct.chatFilter)
			cm.translateText();

		String msg = cm.text;
		// Text over 15 characters keeps its first 14 plus "...": a 20-character text becomes 17
		// characters, while a 15-character one stays whole.
		if(msg.length() > 15)
			msg = msg.substring(0, 14) + "...";

		String text = cm.senderName + ": " + msg;
		gameAct.showTopMessage(text);
	}

}
