/*
 * Values view of a WeakValueHashMap. contains and size go to the map, and iteration goes through
 * ValuesIterator, so collected values show up as null.
 */
package com.tencent.android.pad.paranoid.utils;

import java.util.AbstractCollection;
import java.util.Iterator;

class ValuesCollection extends AbstractCollection
{
  final WeakValueHashMap map;

  ValuesCollection(WeakValueHashMap paramWeakValueHashMap)
  {
    this.map = paramWeakValueHashMap;
  }

  public boolean contains(Object paramObject)
  {
    return this.map.containsValue(paramObject);
  }

  public Iterator iterator()
  {
    return new ValuesIterator(this);
  }

  public int size()
  {
    return this.map.size();
  }
}
