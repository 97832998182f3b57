/*
 * Walks the raw HashMap entries of a WeakValueHashMap and hands out each one as a WeakValueEntry.
 * Each entry holds the value read at that moment, or null when the stored reference is null or has
 * been cleared. hasNext does the fetching and next returns what it fetched, while remove acts on
 * the raw iterator.
 */
package com.tencent.android.pad.paranoid.utils;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

class EntryIterator
  implements Iterator
{
  final WeakValueHashMap.EntrySet entrySet;
  Iterator iterator;
  private final WeakValueHashMap map;
  WeakValueHashMap.WeakValueEntry nextEntry;

  EntryIterator(WeakValueHashMap.EntrySet paramEntrySet, WeakValueHashMap paramWeakValueHashMap)
  {
    this.entrySet = paramEntrySet;
    this.map = paramWeakValueHashMap;
    this.iterator = this.map.entries.iterator();
    this.nextEntry = null;
  }

  /**
   * Every call that returns true pulls one raw entry and overwrites nextEntry with it.
   */
  public boolean hasNext()
  {
    boolean bool = true;
    if (this.iterator.hasNext())
    {
      Map.Entry localEntry = (Map.Entry)this.iterator.next();
      WeakValueHashMap.ValueReference localValueReference = (WeakValueHashMap.ValueReference)localEntry.getValue();
      Object localObject = localValueReference == null ? null : localValueReference.get();
      this.nextEntry = this.map.new WeakValueEntry(localEntry, localObject);
      return bool;
    }
    bool = false;
    return bool;
  }

  public Object next()
  {
    // Fetches only when no entry is waiting, then clears nextEntry so the following call fetches
    // again.
    if ((this.nextEntry == null) && (!hasNext()))
      throw new NoSuchElementException();
    WeakValueHashMap.WeakValueEntry localWeakValueEntry = this.nextEntry;
    this.nextEntry = null;
    return localWeakValueEntry;
  }

  public void remove()
  {
    this.iterator.remove();
  }
}
