/*
 * Maps long keys to objects through two parallel lists, where the value for the key at index i
 * sits at index i of values. Every lookup scans the keys linearly, and put appends new keys at the
 * end and overwrites existing ones in place, so entries stay in insertion order. Iteration walks
 * the values in that order.
 */
package com.zallevia.general;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LongMap implements Iterable 
{

	private final CopyOnWriteArrayList keys = new CopyOnWriteArrayList();
	private final CopyOnWriteArrayList values = new CopyOnWriteArrayList();

	public final synchronized void put(long key, Object aObj) 
	{
		int i = indexOfKey(key);

		// -1 = Not in the list
		if (i < 0) 
		{
			// The key is boxed to a Long, which indexOfKey casts back when comparing.
			keys.add(key);
			values.add(aObj);
		} 
		else 
		{
			values.set(i, aObj);
		}
	}

	public final synchronized Object remove(long key) 
	{
		Object ret = null;

		int index = indexOfKey(key);
		if (index >= 0) 
		{
			// Both lists drop the same index, which keeps them aligned.
			keys.remove(index);
			ret = values.remove(index);
		}

		return ret;
	}
	
	public final synchronized boolean containsKey(long aKey)
	{
		return indexOfKey(aKey) >= 0;
	}

	private synchronized int indexOfKey(long key) 
	{
		Iterator iter = keys.iterator();

		while (iter.hasNext()) 
		{
			Long val = (Long) iter.next();
			if (key == val) 
			{
				return keys.indexOf(val);
			}
		}

		return -1;
	}

	public final synchronized void clear() 
	{
		values.clear();
		keys.clear();
	}

	/**
	 * Returns a list of all the keys
	 */
	public final CopyOnWriteArrayList getKeys() {
		// A copy, so callers changing the returned list leave the map's keys alone.
		return new CopyOnWriteArrayList(this.keys);
	}

	/**
	 * Returns the object and not removing it.
	 */
	public final synchronized Object get(long key)
	{
		Object ret = null;

		int index = indexOfKey(key);
		if (index >= 0) 
		{
			ret = values.get(index);
		}

		return ret;
	}
	
	@Override
	public final Iterator iterator() {
		return values.iterator();	}
	
}
