/*
 * Adapts the entry list of one EntryListReader for a list view. The reader pushes its whole entry
 * list into onEntriesChanged, which keeps one ListAdapterEntry per package in entryViews, reuses
 * existing ones, drops vanished ones and rebuilds entries in the new order. The visible list is
 * rebuilt only through RefreshTask on the handler's thread, so notifyDataSetChanged runs there. A
 * placeholder fills an empty list.
 */
package com.zallevia.mpclient.list;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zallevia.mpclient.ListEntryAddPkg;
import com.zallevia.mpclient.callbacks.MPServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class EntryListAdapter extends BaseAdapter implements EntriesListener {
 private final Handler handler;
 private final EntryListReader reader;
 private final CopyOnWriteArrayList visibleEntries=new CopyOnWriteArrayList();
 private final CopyOnWriteArrayList entries=new CopyOnWriteArrayList();
 private HashMap entryViews=new HashMap();

 private ListAdapterEntry selectedEntry;

 private Runnable refreshTask=new RefreshTask(this);

 private ListAdapterEntry placeholder;

 @Override
 public Object getItem(int i) {
  return getEntry(i);
 }

 public EntryListAdapter(Handler handler,EntryListReader reader) {
  this.handler=handler;
  this.reader=reader;
  // Registering before reload means the reload's notification reaches this adapter, so the first
  // entry set is built at once.
  this.reader.addListener(this);
  this.reader.reload();
 }

 public EntryListAdapter(MPServer server,Handler h,long listId) {
  this(h,new EntryListReader(server,listId));
 }

 public final void setPlaceholder(ListAdapterEntry entry) {
  placeholder=entry;
 }


 /**
  * Detaches this adapter and also destroys the reader, which unsubscribes the list at the server;
  * destroyAdapter only detaches.
  */
 public final synchronized void destroy() {
  String msg="ListAdapter: destroy for "+reader.getId();
  reader.removeListener(this);
  reader.destroy();
 }

 public final synchronized void destroyAdapter() {
  String msg="ListAdapter: destroyAdapter for "+reader.getId();
  reader.removeListener(this);
 }


 /**
  * Creates the adapter entry shown for the given list package.
  */
 public abstract ListAdapterEntry createEntry(ListEntryAddPkg entry);

 @Override
 public final synchronized void onEntriesChanged(CopyOnWriteArrayList newEntries) {
  entries.clear();
  // Iterates over a copy of the keys because entries are removed from entryViews inside the loop.
  Iterator<ListEntryAddPkg> iter=(new ArrayList(entryViews.keySet())).iterator();
  ListEntryAddPkg c;

  while(iter.hasNext()) {
   c=iter.next();
   if(!newEntries.contains(c)) {
    if(entryViews.remove(c)==null) {
     Log.e("mpclient","ListAdapter: error deleting view for entry "+c.mListEntry.getId());
    }
   }
  }
  iter=newEntries.iterator();
  while(iter.hasNext()) {
   c=iter.next();
   if(!entryViews.containsKey(c)) {
    // Only new packages get a new view; packages seen before keep their ListAdapterEntry, so view
    // state such as the selection colour survives updates.
    entryViews.put(c,createEntry(c));
    if(((ListAdapterEntry)entryViews.get(c)).getView()==null) {
     Log.e("mpclient","ListAdapter: view is null for entry!");
    }
   }
   entries.add(entryViews.get(c));
  }

  refresh();
 }

 public final synchronized void refresh() {
  handler.post(refreshTask);

 }


 final synchronized void updateVisible() {
  visibleEntries.clear();
  visibleEntries.addAll(entries);
  // Example: with zero entries and a placeholder set, getCount returns 1 and position 0 shows the
  // placeholder.
  if(visibleEntries.size()<=0&&placeholder!=null) {
   visibleEntries.add(placeholder);
  }
  notifyDataSetChanged();
 }

 @Override
 public synchronized int getCount() {
  return visibleEntries.size();
 }

 public final synchronized ListAdapterEntry getEntry(int i) {
  return (ListAdapterEntry)visibleEntries.get(i);
 }

 public final synchronized ListAdapterEntry findEntry(long id) {
  Iterator<ListAdapterEntry> iter=entries.iterator();
  ListAdapterEntry entry;
  while(iter.hasNext()) {
   entry=iter.next();
   if(entry.getId()==id) {
    return entry;
   }
  }
  return null;
 }

 public final synchronized ListAdapterEntry[] getEntries() {
  return (ListAdapterEntry[])entries.toArray(new ListAdapterEntry[entries.size()]);
 }

 @Override
 public synchronized long getItemId(int i) {
  // A position past the end yields -1 instead of throwing.
  if(visibleEntries.size()>i) {
   return (((ListAdapterEntry)visibleEntries.get(i)).getId());
  }
  return -1;
 }

 @Override
 public synchronized View getView(int i,View view,ViewGroup viewgroup) {
  // The recycled view passed in is ignored; each position always returns its entry's own view.
  return ((ListAdapterEntry)visibleEntries.get(i)).getView();
 }

 /**
  * Clears the old highlight before colouring the new entry, then refreshes so the list redraws;
  * getEntry throws for a position out of range.
  */
 public final void select(int i) {
  if(selectedEntry!=null) {
   selectedEntry.getView().setBackgroundColor(Color.TRANSPARENT);
  }
  ListAdapterEntry newSelection=getEntry(i);
  if(newSelection!=null) {
   newSelection.getView().setBackgroundColor(Color.parseColor("#d67330"));
  }
  selectedEntry=newSelection;
  refresh();
 }

 public final ListAdapterEntry getSelectedEntry() {
  return selectedEntry;
 }
}
