/*
 * Both a ListEntry and Serializable, so it can ride in a ListEntryAddPkg; getId answers with
 * mEntry, and mTsDate is a long timestamp kept as sent.
 */
package com.zallevia.mpclient;

import com.zallevia.mpclient.list.ListEntry;

import java.io.Serializable;

/**
 * A news entry of list -9; mUri is the link it opens, or null.
 */
public final class NewsItem implements ListEntry, Serializable {
    private static final long serialVersionUID = 2209937582120473876L;

    public final long mEntry;
    public final long mTsDate;
    public final String mMessage;
    public final String mUri;

    public NewsItem(final long entry, final long tsDate, final String message, final String uri) {
        mEntry = entry;
        mTsDate = tsDate;
        mMessage = message;
        mUri = uri;
    }

    @Override
    public long getId() {
        return mEntry;
    }
}
