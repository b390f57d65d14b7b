/*
 * Contract for a list holder that receives entry changes and then announces them to its listeners.
 */
package com.zallevia.mpclient.list;

import com.zallevia.mpclient.ListEntryAddPkg;

public interface EntryListSource {
  public void notifyListeners();
  public void addEntry(ListEntryAddPkg object);
  public void removeEntry(long id);
  public void clearEntries();
  public boolean containsId(long objId);
 }
