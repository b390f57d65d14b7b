/*
 * getId gives the entry's id within its server list; NewsItem answers with mEntry.
 */
package com.zallevia.mpclient.list;

/**
 * An entry of a server list, carried in a ListEntryAddPkg and identified by its id.
 */
public interface ListEntry {
    public long getId();
}
