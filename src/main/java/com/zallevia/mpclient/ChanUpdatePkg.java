/*
 * Moves a channel from one id to another and renames it. Example: a channel known here as -1
 * becomes 42, with descr as its new name.
 */
package com.zallevia.mpclient;

import java.io.Serializable;

/**
 * Gives a channel its server id and name, e.g. a private channel opened here under a negative id.
 */
public final class ChanUpdatePkg implements Serializable {
    private static final long serialVersionUID = -6018473390285519226L;

    public final long chanIdOld;
    public final long chanIdNew;
    public final String descr;

    public ChanUpdatePkg(final long chanIdOld, final long chanIdNew, final String descr) {
        this.chanIdOld = chanIdOld;
        this.chanIdNew = chanIdNew;
        this.descr = descr;
    }
}
