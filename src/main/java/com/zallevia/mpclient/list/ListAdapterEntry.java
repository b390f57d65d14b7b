package com.zallevia.mpclient.list;

import com.zallevia.general.ListItem;

/**
 * A row of an EntryListAdapter; the same id and view as a ListItem.
 */
public interface ListAdapterEntry extends ListItem {
}
