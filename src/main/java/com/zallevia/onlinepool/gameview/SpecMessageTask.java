/*
 * Runnable that shows one chat message in the spectator activity's top message as sender, colon
 * and text. When the activity's chatFilter flag is set, translateText is called on the message
 * first.
 */
package com.zallevia.onlinepool.gameview;

import com.zallevia.mpclient.chat.ChatMessage;

final class SpecMessageTask implements Runnable 
{ 
 final GameActSPEC activity;
 final ChatMessage message;
 
 SpecMessageTask(GameActSPEC act, ChatMessage msg) 
 { 
  activity = act;
  message = msg;
 }
 
 @Override
 public final void run()
 { 
   if (activity.chatFilter) message.translateText();
   activity.showTopMessage(message.senderName + ": " + message.text);
 }
}
