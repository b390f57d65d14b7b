/*
 * Backs an Android list view with ListItem objects kept in two lists: addItem, removeItem and
 * clearItems change only allItems, while the adapter reports items, a copy that refresh rebuilds
 * from allItems before notifying the view. When that copy would be empty and an empty item is set,
 * the empty item is shown alone instead.
 */
package com.zallevia.general;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ItemAdapter extends BaseAdapter 
{
  private ListItem selectedItem = null;
  /**
   * Snapshot that the view reads; it changes only in refresh, so edits stay invisible until then.
   */
  private CopyOnWriteArrayList items = new CopyOnWriteArrayList();  
  private CopyOnWriteArrayList allItems = new CopyOnWriteArrayList();
  private ListItem emptyItem = null;
  
  @Override
  public final Object getItem(int position)
  {
    return getItemAt(position);
  }
  
  public final synchronized void addItem(ListItem aItem)
  {
    allItems.add(aItem);
  }
  
  public final synchronized void removeItem(ListItem aItem)
  {
    if (selectedItem == aItem)
    {
      selectedItem = null;
    }
    
    allItems.remove(aItem);
  } 
  
  public final synchronized void refresh()
  {
    items.clear();
    items.addAll(allItems);
    
    // For example, with allItems empty and an empty item set, getCount becomes 1.
    if (items.size() <= 0 && emptyItem != null)
    {
      items.add(emptyItem);
    }
    
    notifyDataSetChanged();
  }
  
  /**
   * Clears out all the stored Items in memory. Make sure to call 
   * refresh afterwards to reflect this in the UI
   */
  public final void clearItems()
  {
    allItems.clear();
  }
  
  @Override
  public final synchronized int getCount()
  {
    return items.size();
  }
  
  public final synchronized ListItem getItemAt(int aPos)
  {
    // Positions at or past the end give null, e.g. position 3 when three items are shown.
    return (items.size() > aPos ? (ListItem) items.get(aPos) : null);
  }
  
  @Override
  public final synchronized long getItemId(int position)
  {
    return getItemAt(position).getId();
  }
  
  @Override
  public final synchronized View getView(int position, View convertView, ViewGroup parent)
  {
    ListItem item = this.getItemAt(position);
    return item.getView();
  }
  
  public final void setEmptyItem(ListItem item)
  {
    emptyItem = item;
  }
}
