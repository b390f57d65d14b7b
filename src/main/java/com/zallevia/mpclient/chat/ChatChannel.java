/*
 * The id and description are mutable so ChatHandler can renumber or rename a channel in place;
 * hidden is only ever false.
 */
package com.zallevia.mpclient.chat;

public final class ChatChannel {
    public long chanId;
    public String descr;
    
    private boolean hidden = false;
    
    public ChatChannel(final long id, final String descr) {
        this.chanId = id;
        this.descr = descr;
    }
    
    public final boolean isHidden() {
        return hidden;
    }
}
