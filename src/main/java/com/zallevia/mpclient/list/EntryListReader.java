/*
 * Holds the entries of one server list and forwards them to EntriesListeners. The constructor
 * registers this reader as a list source with the server and subscribes to the list id, and
 * destroy undoes both. Adding, removing and clearing entries only change the stored list. Nothing
 * reaches listeners until notifyListeners or reload is called.
 */
package com.zallevia.mpclient.list;

import com.zallevia.mpclient.ListEntryAddPkg;
import com.zallevia.mpclient.callbacks.MPServer;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Class that reads values for a single entry list
 */
public final class EntryListReader implements EntryListSource {
 private final MPServer server;
 private final long id;
 private CopyOnWriteArrayList<EntriesListener> listeners=new CopyOnWriteArrayList<EntriesListener>();
 private CopyOnWriteArrayList<ListEntryAddPkg> entries=new CopyOnWriteArrayList<ListEntryAddPkg>();

 public EntryListReader(MPServer server,long listId) {
  this.server=server;
  this.id=listId;
  this.server.addListSource(this);
  this.server.subscribeList(id);
 }

 public final void addListener(EntriesListener listener) {
  listeners.add(listener);
 }

 public final void removeListener(EntriesListener listener) {
  listeners.remove(listener);
 }

 public final void destroy() {
  String msg="ListReader: destroy for "+id;
  this.server.unsubscribeList(id);
  this.server.removeListSource(this);
 }

 public final void reload() {
  notifyListeners();
 }

 @Override
 public final boolean containsId(long objId) {
  return objId==id;
 }

 @Override
 public final synchronized void notifyListeners() {
  Iterator<EntriesListener> iterListeners= listeners.iterator();

  // Listeners get the live list itself, not a copy, so later changes show up in what they hold.
  while(iterListeners.hasNext()) {
   (iterListeners.next()).onEntriesChanged(entries);
  }
 }

 @Override
 public final synchronized void addEntry(ListEntryAddPkg object) {
  entries.add(object);
 }

 @Override
 public final synchronized void removeEntry(long objId) {
  Iterator<ListEntryAddPkg> iter=entries.iterator();
  ListEntryAddPkg e;
  // Removes every entry with the id, not just the first; removing during the loop works because
  // the copy-on-write iterator reads a snapshot.
  while(iter.hasNext()) {
   e=(ListEntryAddPkg)iter.next();
   if(e.mListEntry.getId()==objId) {
    entries.remove(e);
   }
  }
 }

 @Override
 public final synchronized void clearEntries() {
  entries.clear();

 }

 public final long getId() {
  return id;
 }
}
