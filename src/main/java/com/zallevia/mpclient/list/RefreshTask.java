/*
 * Runnable posted to the adapter's handler, so updateVisible runs on that handler's thread.
 */
package com.zallevia.mpclient.list;

final class RefreshTask implements Runnable {
 final EntryListAdapter adapter;

 RefreshTask(EntryListAdapter entrylistadapter) {
  adapter=entrylistadapter;
 }

 public final void run() {
  adapter.updateVisible();

 }
}
