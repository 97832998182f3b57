/*
 * Maps keys to values through weak references, so a value nothing else holds can be collected
 * while its key stays in the table until cleanup. put and setValue wrap each non-null value in a
 * ValueReference that carries its key and is registered on refQueue. expungeStaleEntries drains
 * that queue and removes the matching mappings; it runs on put, containsKey and each new entry-set
 * iterator. Reads unwrap the references, so a collected value reads as null. entrySet, values,
 * size and isEmpty all go through EntrySet, EntryIterator or ValuesCollection, which reach the raw
 * backing entries through the package field entries.
 */
package com.tencent.android.pad.paranoid.utils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * HashMap that holds its values through weak references; entries whose
 * values have been collected are purged lazily.
 */
public class WeakValueHashMap extends HashMap
{
  /**
   * Raw entry set of the underlying HashMap, whose values are ValueReference objects or null. It
   * stays null until entrySet() is first called, and EntryIterator and EntrySet.hashCode read it
   * directly.
   */
  Set entries = null;
  private Set entrySetView = null;
  /**
   * Each ValueReference made by put or setValue is registered here. The collector enqueues a
   * reference once its value is cleared, and expungeStaleEntries polls the queue.
   */
  private ReferenceQueue refQueue = new ReferenceQueue();
  private transient Collection valuesView = null;

  /**
   * Returns null both for a null reference, which is how a null value is stored, and for a cleared
   * one.
   */
  private final Object unwrap(WeakReference paramWeakReference)
  {
    Object localObject = null;
    if (paramWeakReference != null)
      localObject = paramWeakReference.get();
    return localObject;
  }

  /**
   * Builds the view and captures super.entrySet() together on the first call. size() calls this,
   * so every path through size or isEmpty sets entries before it is read.
   */
  public Set entrySet()
  {
    if (this.entrySetView == null)
    {
      this.entries = super.entrySet();
      this.entrySetView = new EntrySet();
    }
    return this.entrySetView;
  }

  /**
   * Removes a key only if the map still holds the very reference that was enqueued. If the key was
   * put again after its old value was collected, super.get returns the new reference, the identity
   * test fails and the new mapping survives.
   */
  private void expungeStaleEntries()
  {
    while (true)
    {
      ValueReference localValueReference = (ValueReference)this.refQueue.poll();
      if (localValueReference == null)
        break;
      if (super.get(localValueReference.key) == localValueReference)
        super.remove(localValueReference.key);
    }
  }

  public boolean containsKey(Object paramObject)
  {
    expungeStaleEntries();
    return super.containsKey(paramObject);
  }

  /**
   * Wraps the probe in a ValueReference with no queue, so HashMap's equality test runs
   * ValueReference.equals, which compares referents. A null probe stays null and matches keys
   * stored with a null value.
   */
  public boolean containsValue(Object paramObject)
  {
    return super.containsValue(ValueReference.wrapNullable(paramObject));
  }

  /**
   * Does not expunge first. A key whose value was collected is still present but reads as null,
   * the same as an absent key.
   */
  public Object get(Object paramObject)
  {
    return unwrap((WeakReference)super.get(paramObject));
  }

  /**
   * Goes through size(), so it expunges and walks every entry rather than reading a stored count.
   */
  public boolean isEmpty()
  {
    return size() == 0;
  }

  /**
   * A null value is stored as a plain null rather than a reference (see ValueReference.create).
   * The result is the previous value unwrapped: null if there was none, if it was null, or if it
   * was collected.
   */
  public Object put(Object paramObject1, Object paramObject2)
  {
    expungeStaleEntries();
    return unwrap((ValueReference)super.put(paramObject1, ValueReference.create(paramObject1, paramObject2, this.refQueue)));
  }

  public Object remove(Object paramObject)
  {
    return unwrap((WeakReference)super.remove(paramObject));
  }

  /**
   * Counts by iterating, so the cost grows with the map. Entries whose value is null, or collected
   * but not yet enqueued, are still counted.
   */
  public int size()
  {
    return entrySet().size();
  }

  public Collection values()
  {
    if (this.valuesView == null)
      this.valuesView = new ValuesCollection(this);
    return this.valuesView;
  }

  class EntrySet extends AbstractSet
  {
    private EntrySet()
    {
    }

    public boolean isEmpty()
    {
      // Building the iterator expunges stale entries before the test.
      return !iterator().hasNext();
    }

    public Iterator iterator()
    {
      WeakValueHashMap.this.expungeStaleEntries();
      return new EntryIterator(this, WeakValueHashMap.this);
    }

    /**
     * Removes the key only when its live value equals the given entry's value. If the live value
     * is null, because null was stored or the value was collected, removal also needs a null value
     * in the given entry and the key still present.
     */
    public boolean remove(Object paramObject)
    {
      boolean bool = false;
      if ((paramObject instanceof Map.Entry))
      {
        Map.Entry localEntry = (Map.Entry)paramObject;
        Object localObject1 = localEntry.getKey();
        Object localObject2 = localEntry.getValue();
        Object localObject3 = WeakValueHashMap.this.get(localObject1);
        if (localObject3 == null)
        {
          if ((localObject2 == null) && (WeakValueHashMap.this.containsKey(localObject1)))
          {
            WeakValueHashMap.this.remove(localObject1);
            bool = true;
          }
        }
        else if (localObject3.equals(localObject2))
        {
          WeakValueHashMap.this.remove(localObject1);
          bool = true;
        }
      }
      return bool;
    }

    public int size()
    {
      int i = 0;
      Iterator localIterator = iterator();
      while (localIterator.hasNext())
      {
        i++;
        localIterator.next();
      }
      return i;
    }

    /**
     * Sums key hash XOR referent hash over the raw entries, skipping null references, which
     * matches WeakValueEntry.hashCode for live entries. A cleared reference adds just the key's
     * hash, since its hashCode is 0 and k ^ 0 is k. entries is set here because an EntrySet is
     * built only in entrySet(), right after entries is assigned.
     */
    public int hashCode()
    {
      Iterator localIterator = WeakValueHashMap.this.entries.iterator();
      int i = 0;
      while (localIterator.hasNext())
      {
        Map.Entry localEntry = (Map.Entry)localIterator.next();
        WeakValueHashMap.ValueReference localValueReference = (WeakValueHashMap.ValueReference)localEntry.getValue();
        if (localValueReference != null)
        {
          Object localObject = localEntry.getKey();
          int j = localObject == null ? 0 : localObject.hashCode();
          i = (j ^ localValueReference.hashCode()) + i;
        }
      }
      return i;
    }
  }

  /**
   * Entry handed out by EntryIterator. It keeps a strong copy of the value read at iteration time,
   * so that value cannot be collected while the entry is held. setValue writes through to the
   * backing entry.
   */
  class WeakValueEntry
    implements Map.Entry
  {
    private Map.Entry entry;
    private Object value;

    WeakValueEntry(Map.Entry paramEntry, Object paramObject)
    {
      this.entry = paramEntry;
      this.value = paramObject;
    }

    private boolean valuesEqual(Object paramObject1, Object paramObject2)
    {
      return paramObject1 == null ? paramObject2 == null : paramObject1.equals(paramObject2);
    }

    /**
     * Equal to any Map.Entry with an equal key and an equal snapshot value, with null equal only
     * to null. This agrees with the key-hash XOR value-hash rule in hashCode below.
     */
    public boolean equals(Object paramObject)
    {
      boolean bool = false;
      if ((paramObject instanceof Map.Entry))
      {
        Map.Entry localEntry = (Map.Entry)paramObject;
        if ((valuesEqual(this.entry.getKey(), localEntry.getKey())) && (valuesEqual(this.value, localEntry.getValue())))
          bool = true;
      }
      return bool;
    }

    public Object getKey()
    {
      return this.entry.getKey();
    }

    public Object getValue()
    {
      return this.value;
    }

    public int hashCode()
    {
      Object localObject = this.entry.getKey();
      int i = localObject == null ? 0 : localObject.hashCode();
      int j = this.value != null ? this.value.hashCode() : 0;
      return i ^ j;
    }

    /**
     * Updates the snapshot and replaces the backing reference with a fresh one on the map's queue.
     * A null value is stored as null, as in put.
     */
    public Object setValue(Object paramObject)
    {
      Object localObject = this.value;
      this.value = paramObject;
      this.entry.setValue(WeakValueHashMap.ValueReference.create(getKey(), paramObject, WeakValueHashMap.this.refQueue));
      return localObject;
    }
  }

  /**
   * Weak reference to a value that also remembers its key, which expungeStaleEntries needs to find
   * the mapping once the reference is enqueued.
   */
  static class ValueReference extends WeakReference
  {
    private Object key;

    /**
     * Probe-only form used by containsValue. It has no key and no queue, so it is never enqueued.
     */
    private ValueReference(Object paramObject)
    {
      super(paramObject);
    }

    private ValueReference(Object paramObject1, Object paramObject2, ReferenceQueue paramReferenceQueue)
    {
      super(paramObject2, paramReferenceQueue);
      this.key = paramObject1;
    }

    private static ValueReference create(Object paramObject1, Object paramObject2, ReferenceQueue paramReferenceQueue)
    {
      return paramObject2 == null ? null : new ValueReference(paramObject1, paramObject2, paramReferenceQueue);
    }

    private static ValueReference wrapNullable(Object paramObject)
    {
      return paramObject == null ? null : new ValueReference(paramObject);
    }

    /**
     * Equal when both referents are the same object or are equal. Two cleared references both read
     * null and so compare equal, while a cleared one compared with a live one does not.
     */
    public boolean equals(Object paramObject)
    {
      boolean bool = true;
      if (this != paramObject)
      {
        if (!(paramObject instanceof ValueReference))
        {
          bool = false;
        }
        else
        {
          Object localObject1 = get();
          Object localObject2 = ((ValueReference)paramObject).get();
          if (localObject1 != localObject2)
            bool = (localObject1 != null) && (localObject2 != null) ? localObject1.equals(localObject2) : false;
        }
      }
      return bool;
    }

    public int hashCode()
    {
      Object localObject = get();
      return localObject == null ? 0 : localObject.hashCode();
    }
  }
}
