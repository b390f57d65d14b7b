/*
 * One chat line with its channel, sender and text. Only the text is mutable: translateText
 * replaces it in place with the result of StringUtils.maskWords applied with the ProfanityLists
 * banned words.
 */
package com.zallevia.mpclient.chat;

import com.zallevia.general.StringUtils;
import com.zallevia.mpclient.filter.ProfanityLists;

public final class ChatMessage {
    public final long channelId;
    public final long senderId;
    public final String senderName;
    public String text;
    
    public ChatMessage(final long channelId, final long senderId, final String senderName, final String text) {
        this.channelId = channelId;
        this.senderId = senderId;
        this.senderName = senderName;
        this.text = text;
    }
    
    public final void translateText() {
        text = StringUtils.maskWords(ProfanityLists.bannedWords, text);
    }
}
