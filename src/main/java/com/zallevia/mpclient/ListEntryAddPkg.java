/*
 * The entry is typed as the ListEntry interface, so its concrete class, such as NewsItem, travels
 * in the stream, and readers cast it back.
 */
package com.zallevia.mpclient;

import com.zallevia.mpclient.list.ListEntry;

import java.io.Serializable;

/**
 * Appends one entry to the server list mListId.
 */
public final class ListEntryAddPkg implements Serializable {
    private static final long serialVersionUID = 7362519842066730151L;

    public final long mListId;
    public final ListEntry mListEntry;

    public ListEntryAddPkg(final long listId, final ListEntry listEntry) {
        mListId = listId;
        mListEntry = listEntry;
    }
}
