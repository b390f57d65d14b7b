/*
 * Callbacks that ChatHandler invokes for incoming messages, channel joins and leaves, private
 * opens, channel renumbering and current-channel switches.
 */
package com.zallevia.mpclient.chat;

import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;

public interface ChatListener {
    public void onMessage(final ChatMessage msg);

    public void onChannelJoined(final ChanJoinPkg pkg);
    
    public void onChannelLeft(final long chanId);

    public void onPrivateChannelOpened();

    public void onChannelUpdated(final ChanUpdatePkg pkg);
    
    public void onCurrentChannelChanged(final long chanId);
}
