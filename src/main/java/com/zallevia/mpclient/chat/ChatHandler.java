/*
 * Keeps the client-side chat state: the ordered channel list, up to MAX_MSG recent messages per
 * channel id, the private channel mapped to each player, and the current channel. joinChannel,
 * leaveChannel and openPrivateChannel each send a command through the given MPServer. Every change
 * is reported to the registered ChatListeners in registration order. Private channels opened here
 * get negative placeholder ids until updateChannel renumbers them. At that point the stored
 * messages, the player mapping and the current selection move to the new id.
 */
package com.zallevia.mpclient.chat;

import android.util.Log;

import com.zallevia.general.LongMap;
import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.mpclient.callbacks.MPServer;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChatHandler {
    private static final int MAX_MSG = 30;
        
    /**
     * Maps a channel id to a CopyOnWriteArrayList of ChatMessage, oldest first; addMessage creates
     * each list the first time that channel gets a message.
     */
    private LongMap messagesByChannel = new LongMap();
    private CopyOnWriteArrayList channels = new CopyOnWriteArrayList();  //ChatChannel
    /**
     * Maps a player id to the channel id of the private chat with that player, which may be a
     * negative placeholder.
     */
    private LongMap privateToChannel = new LongMap();
    /**
     * Filled only by joinChannel for private joins, and cleared only by reset.
     */
    private LongMap privateFlags = new LongMap();  /*chanId:Boolean*/
    private long bufferedPrivateId = 0;  //counts down, so buffered ids are negative
    private CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    /**
     * When true, each incoming message is masked before it is stored and delivered.
     */
    private boolean filterEnabled = false;
    private long currentChannelId = 0;
    
    public final synchronized void addMessage(final ChatMessage msg) {
        CopyOnWriteArrayList messages = (CopyOnWriteArrayList)messagesByChannel.get(msg.channelId);
        if(messages==null) {
            messages = new CopyOnWriteArrayList();
            messagesByChannel.put(msg.channelId, messages);
        }
        
        // Masking happens before storage, so the history and the listeners both get the masked
        // text.
        if(filterEnabled) msg.translateText();
        
        messages.add(msg);
        // Caps each channel's history: the 31st message drops the oldest, leaving 30.
        if(messages.size()> MAX_MSG) {
            messages.remove(0);
        }
        
        Iterator<ChatListener> it = listeners.iterator();
        while(it.hasNext()) {
            ChatListener cl = it.next();
            cl.onMessage(msg);
        }
    }
  
    //gets called after we joined on the server side
    public final synchronized void joinChannel(final MPServer server, final ChanJoinPkg pkg) {
        final long id = pkg.chanId;
        boolean exists = false;
        // Scans a snapshot array. A repeated join for a known id adds nothing and notifies no
        // listener.
        for(ChatChannel chan : (ChatChannel[])channels.toArray(new ChatChannel[channels.size()])) {
            if(chan.chanId == id) {
                exists = true;
                break;
            }
        }
        
        if(!exists) {
            String log = "Chat: join chan "+pkg.chanId;
            ChatChannel chan = new ChatChannel(pkg.chanId, pkg.chanDescr);
            channels.add(chan);
            if(pkg.mPrivateChan) {
              privateFlags.put(pkg.chanId, Boolean.valueOf(true));
            }
            
            Iterator<ChatListener> it = listeners.iterator();
            while(it.hasNext()) {
                ChatListener cl = it.next();
                cl.onChannelJoined(pkg);
            }
        }
        // Sent for both new and already known channels.
        server.send("ch:jc:"+pkg.chanId);
    }
    
    public final synchronized void updateChannel(final ChanUpdatePkg pkg) {
        // Looks the channel up by its old id. If it is not found, the private mapping and the
        // current selection below are still retargeted.
        final ChatChannel channel = findChannel(pkg.chanIdOld);
        if(channel!=null) {
            String log = "Chat: update chan id "+pkg.chanIdOld+" to "+pkg.descr+" "+pkg.chanIdNew;
            channel.chanId = pkg.chanIdNew;
            channel.descr = pkg.descr;
            // The stored messages follow the channel to its new id.
            Object messages = messagesByChannel.remove(pkg.chanIdOld);
            if(messages!=null) messagesByChannel.put(pkg.chanIdNew, messages);
            
            Iterator<ChatListener> it = listeners.iterator();
            while(it.hasNext()) {
                ChatListener cl = it.next();
                cl.onChannelUpdated(pkg);
            }
        } else {
            Log.e("mpclient", "Chat: update chan id "+pkg.chanIdOld+" but chan not exist");
        }
        
        
        //buffered private channel?
        for(Long key : (CopyOnWriteArrayList<Long>)privateToChannel.getKeys()) {
            long val = (Long)privateToChannel.get(key);
            if(val==pkg.chanIdOld) {
                privateToChannel.put(key, pkg.chanIdNew);
            }
        }
        
        //update, when id was changed, the current chan
        if(currentChannelId==pkg.chanIdOld) {
            currentChannelId=pkg.chanIdNew;
        }
    }
    
    /**
     * Only reorders; an unknown id leaves the list unchanged.
     */
    public final void moveChannelToTop(final long id) {
        final ChatChannel channel = findChannel(id);
        if(channel!=null) {
            channels.remove(channel);
            channels.add(0, channel);
        }
    }
    
    public final synchronized void leaveChannel(final MPServer server, final long chanId) {
        ChatChannel chan = findChannel(chanId);
        if(chan!=null) {
            // The position is taken before removal so that a neighbouring channel can be
            // reselected.
            int pos = channels.indexOf(chan);
            
            channels.remove(chan);
            messagesByChannel.remove(chan.chanId);
            
            // find private chat to be removed
            for(Long key : (CopyOnWriteArrayList<Long>)privateToChannel.getKeys()) {
                long val = (Long)privateToChannel.get(key);
                if(chanId==val) {
                    privateToChannel.remove(key);
                }
            }
            
            //reselect the channel before the removed one (or the first)
            if(channels.size()>0) {
                // Leaving the channel at index 2 selects the one now at index 1, and leaving index
                // 0 selects the new first channel. This is a user-caused change, so listeners hear
                // of it. If no channels remain, the current id is left as it was.
                pos--;
                if(pos<0) pos=0;
                chan = (ChatChannel)channels.get(pos);
                setCurrentChannel(true, chan.chanId);
            }
            // The command and onChannelLeft happen only for a known channel; an unknown id does
            // nothing.
            server.send("ch:lc:"+chanId);
            
            Iterator<ChatListener> it = listeners.iterator();
            while(it.hasNext()) {
                ChatListener cl = it.next();
                cl.onChannelLeft(chanId);
            }
        }
    }
    
    public final synchronized void openPrivateChannel(final MPServer server, final long playerId) {  
        /* when already communicating with player in private chan, reuse that channel id */
        long id;
        // A new player gets the next negative placeholder id (-1, then -2, and so on) and a
        // channel titled "...". A known player reuses the mapped id and adds no channel.
        if(!privateToChannel.containsKey(playerId)) {       
            bufferedPrivateId--;                            
            id=bufferedPrivateId;
            ChatChannel chan = new ChatChannel(id, "..."); 
            channels.add(chan);
            privateToChannel.put(playerId, id);

        } else {
            //chan already there
            id = (Long)privateToChannel.get(playerId);
            String log = "ChatHandler: use buffered id "+id+" for privChannel";
        }
        
        // Listeners get a join package built here and marked private, on both the new and the
        // reuse path. privateFlags is not touched, so isPrivateChannel reports true only if
        // joinChannel marked this id.
        ChanJoinPkg pkg=new ChanJoinPkg(id, playerId, "...", true);
        Iterator<ChatListener> it = listeners.iterator();
        while(it.hasNext()) {
            ChatListener cl = it.next();
            cl.onChannelJoined(pkg);
            cl.onPrivateChannelOpened();
        }
        // Selecting as user-caused also fires onCurrentChannelChanged.
        setCurrentChannel(true, id);
        
        // The command carries both the player id and the local channel id.
        server.send("ch:msgn:"+playerId+":"+id+":"+"test");
    }
    
    /**
     * 
     * @param chanId
     * @return  whether the channel was joined as a private channel
     */
    public final boolean isPrivateChannel(final long chanId) {  
        // An id with no entry counts as not private.
        if(privateFlags.get(chanId)!=null) {
            return ((Boolean)privateFlags.get(chanId)).booleanValue();
        } else return false;
    }
    
    private ChatChannel findChannel(final long chanId) {
        Iterator it = channels.iterator();
        while(it.hasNext()) { 
            ChatChannel chan = (ChatChannel)it.next();
            if(chan.chanId==chanId) return chan;
        }
        return null;
    }
    
    /**
     * Returns the live list, not a copy, so callers see later changes.
     */
    public final synchronized CopyOnWriteArrayList getChannels() {
        return channels;
    }
    
    /**
     * Returns null for a channel that has no messages yet.
     */
    public final CopyOnWriteArrayList getMessages(long chanId) {
        return (CopyOnWriteArrayList)messagesByChannel.get(chanId);
    }
    
    /**
     * Clears channels, mappings, flags, listeners and messages. The placeholder counter, the
     * filter setting and the current channel id keep their values.
     */
    public final void reset() {
        channels.clear();
        privateToChannel.clear();
        privateFlags.clear();
        listeners.clear();
        messagesByChannel.clear();
    }
   
    public final void addListener(final ChatListener listener) {
        listeners.add(listener);
    }
    
    public final void removeListener(final ChatListener listener) {
        listeners.remove(listener);
    }
    
    public final void setFilterEnabled(final boolean val) {
        filterEnabled = val;
    }
    
    /**
     * With causedByUser false the id changes without any listener call.
     */
    public final void setCurrentChannel(final boolean causedByUser, final long id) {
        currentChannelId = id;
        
        if(causedByUser) {
            Iterator<ChatListener> it = listeners.iterator();
            while(it.hasNext()) {
                ChatListener cl = it.next();
                cl.onCurrentChannelChanged(currentChannelId);
            }
        }
    }
    
    public final long getCurrentChannel() {
        return currentChannelId;
    }
}
