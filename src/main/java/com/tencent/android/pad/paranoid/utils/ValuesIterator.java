/*
 * Iterates the map's entry-set view and returns each WeakValueEntry's value as read when the entry
 * was fetched, null for a null or collected value. remove deletes the current entry through the
 * entry iterator.
 */
package com.tencent.android.pad.paranoid.utils;

import java.util.Iterator;

class ValuesIterator
  implements Iterator
{
  final ValuesCollection owner;
  private Iterator iterator;

  ValuesIterator(ValuesCollection paramValuesCollection)
  {
    this.owner = paramValuesCollection;
    this.iterator = paramValuesCollection.map.entrySet().iterator();
  }

  public boolean hasNext()
  {
    return this.iterator.hasNext();
  }

  public Object next()
  {
    return ((WeakValueHashMap.WeakValueEntry)this.iterator.next()).getValue();
  }

  public void remove()
  {
    this.iterator.remove();
  }
}
