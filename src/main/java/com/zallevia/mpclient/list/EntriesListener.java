/*
 * Callback that receives the whole current entry list whenever a source reports a change.
 */
package com.zallevia.mpclient.list;

import java.util.concurrent.CopyOnWriteArrayList;

public interface EntriesListener {
 public void onEntriesChanged(CopyOnWriteArrayList values);
}
