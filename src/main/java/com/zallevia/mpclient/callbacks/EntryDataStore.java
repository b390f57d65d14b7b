/*
 * Keeps per-id values of four kinds (name, integer, bitmap and player status) in separate
 * LongMaps, and pushes every write to the registered EntryValueListeners. Each setter stores the
 * value before it notifies, so a listener that reads back through a getter sees the new value. The
 * listener list is copy-on-write, so a listener may add or remove listeners during a notification
 * without disturbing the running loop.
 */
package com.zallevia.mpclient.callbacks;

import android.graphics.Bitmap;

import com.zallevia.general.LongMap;
import com.zallevia.mpclient.Enums.PlayerStatus;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EntryDataStore {
 private LongMap
   names=new LongMap(),
   ints=new LongMap(),
   bitmaps=new LongMap(),
   statuses=new LongMap();

 private CopyOnWriteArrayList listeners=new CopyOnWriteArrayList();

 /**
  * Drops all values but keeps the listeners, and sends no notifications, so listeners are not told
  * that values were removed.
  */
 public final void clear() {
  names.clear();
  ints.clear();
  bitmaps.clear();
  statuses.clear();
 }

 public final String getName(long id) {
  return (String)names.get(id);
 }

 public final void setName(long id,String name) {
  this.names.put(id,name);
  Iterator iter=listeners.iterator();
  while(iter.hasNext()) {
   ((EntryValueListener)iter.next()).onStringUpdated(id,name);
  }
 }

 public final int getIntValue(long id) {
  Integer value=(Integer)this.ints.get(id);
  if(value!=null) {
   return value.intValue();
  }
  // -1 means no value is stored for this id, so a stored -1 cannot be told apart from an absent
  // value.
  return -1;
 }

 public final void setIntValue(long id,int value) {
  ints.put(id,Integer.valueOf(value));
  Iterator iter=listeners.iterator();
  while(iter.hasNext()) {
   ((EntryValueListener)iter.next()).onIntUpdated(id,value);
  }
 }


 public final Bitmap getBitmap(long id) {
  return (Bitmap)bitmaps.get(id);
 }

 public final void setBitmap(long id,Bitmap val) {
  bitmaps.put(id,val);
  Iterator iter=listeners.iterator();
  while(iter.hasNext()) {
   ((EntryValueListener)iter.next()).onBitmapUpdated(id,val);
  }
 }

 public final void setStatus(long id,PlayerStatus status) {
  this.statuses.put(id,status);
  Iterator iter=listeners.iterator();
  while(iter.hasNext()) {
   ((EntryValueListener)iter.next()).onStatusUpdated(id,status);
  }
 }

 public final PlayerStatus getStatus(long id) {
  return (PlayerStatus)statuses.get(id);
 }

 public final void addListener(EntryValueListener listener) {
  // A listener already registered is ignored, so each listener hears each update once.
  if(!listeners.contains(listener)) {
   listeners.add(listener);
  }
 }

 public final void removeListener(EntryValueListener listener) {
  listeners.remove(listener);
 }
}
