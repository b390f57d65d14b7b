/*
 * Immutable channel-join message read by Java serialization; all four fields are public, final and
 * set once in the constructor. Whether the channel is private comes as its own flag, mPrivateChan,
 * beside idPlayer.
 */
package com.zallevia.mpclient;

import java.io.Serializable;

/**
 * A chat channel joined: its id, the partner's id for a private channel (else 0), and its name.
 */
public final class ChanJoinPkg implements Serializable {
    private static final long serialVersionUID = 1406795513472394822L;

    public final long chanId;
    public final long idPlayer;
    public final String chanDescr;
    public final boolean mPrivateChan;

    public ChanJoinPkg(final long chanId, final long idPlayer, final String chanDescr, final boolean privateChan) {
        this.chanId = chanId;
        this.idPlayer = idPlayer;
        this.chanDescr = chanDescr;
        mPrivateChan = privateChan;
    }
}
