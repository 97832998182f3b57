package com.tencent.android.pad.paranoid.desktop;

import com.tencent.qplus.log.Logger;

/**
 * Maps long keys to values in two parallel arrays. The first size keys stay strictly ascending.
 * Deleted slots keep their key, hold DELETED, and are compacted lazily by gc.
 */
public class LongSparseArray<E> {
    /**
     * A sentinel compared by identity. It is never returned to callers.
     */
    private static final Object DELETED = new Object();
    private boolean needsGc = false;

    /**
     * Creates a new SparseArray containing no mappings.
     */
    public LongSparseArray() {
        this(10);
    }

    /**
     * Creates a new SparseArray containing no mappings that will not require
     * any additional memory allocation to store the specified number of
     * mappings.
     * 
     * @param initialCapacity The number of mappings that the SparseArray should
     *            be able to hold without additional memory allocation.
     */
    public LongSparseArray(int initialCapacity) {
        // The capacity is rounded up. The default 10 becomes idealByteSize(40) / 4 = 52 / 4 = 13.
        initialCapacity = idealArrayLength(initialCapacity);

        keys = new long[initialCapacity];
        values = new Object[initialCapacity];
        size = 0;
    }

    /**
     * Returns a copy of the whole key array.
     */
    public long[] copyKeys() {
        // This copies the whole backing array, so its length is the capacity. It includes deleted
        // and unused slots, since gc is not run.
        int length = keys.length;
        long[] copy = new long[length];
        System.arraycopy(keys, 0, copy, 0, length);
        return copy;
    }

    /**
     * Every key maps to the same value, and existing keys are overwritten.
     */
    public void putAll(long[] keys, E value) {
        for (long key : keys) {
            put(key, value);
        }
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code> if no
     * such mapping has been made.
     */
    public E get(long key) {
        return get(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object if
     * no such mapping has been made.
     */
    public E get(long key, E valueIfKeyNotFound) {
        int i = binarySearch(keys, 0, size, key);

        // A deleted slot is still found by the search but is reported as absent.
        if (i < 0 || values[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            return (E) values[i];
        }
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public void delete(long key) {
        int i = binarySearch(keys, 0, size, key);

        if (i >= 0) {
            if (values[i] != DELETED) {
                values[i] = DELETED;
                needsGc = true;
            }
        }
    }

    /**
     * Alias for {@link #delete(long)}.
     */
    public void remove(long key) {
        delete(key);
    }

    /**
     * Moves live entries down in order. o is the next write index and becomes the new size.
     */
    private void gc() {
        int n = size;
        int o = 0;
        long[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                }

                o++;
            }
        }

        needsGc = false;
        size = o;
    }

    /**
     * Adds a mapping from the specified key to the specified value, replacing
     * the previous mapping from the specified key if there was one.
     */
    public void put(long key, E value) {
        int i = binarySearch(keys, 0, size, key);

        if (i >= 0) {
            values[i] = value;
        } else {
            i = ~i;

            // A deleted slot at the insertion point holds the next larger key, so reusing it keeps
            // the order.
            if (i < size && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            // Compaction runs only when the arrays are full, to avoid growing. Indices shift, so
            // the insertion point is recomputed.
            if (needsGc && size >= keys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~binarySearch(keys, 0, size, key);
            }

            if (size >= keys.length) {
                // Growing from 13 gives idealByteSize(56) / 4 = 116 / 4 = 29 slots.
                int n = idealArrayLength(size + 1);

                long[] nkeys = new long[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // Shifts the tail right by one to open slot i.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    /**
     * Returns the number of key-value mappings that this SparseArray currently
     * stores.
     */
    public int size() {
        // The index accessors compact first, so 0..size()-1 skips deleted entries. An index
        // obtained before a delete can shift afterwards.
        if (needsGc) {
            gc();
        }

        return size;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns the key
     * from the <code>index</code>th key-value mapping that this SparseArray
     * stores.
     */
    public long keyAt(int index) {
        if (needsGc) {
            gc();
        }

        return keys[index];
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns the value
     * from the <code>index</code>th key-value mapping that this SparseArray
     * stores.
     */
    public E valueAt(int index) {
        if (needsGc) {
            gc();
        }

        return (E) values[index];
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, sets a new value
     * for the <code>index</code>th key-value mapping that this SparseArray
     * stores.
     */
    public void setValueAt(int index, E value) {
        if (needsGc) {
            gc();
        }

        values[index] = value;
    }

    /**
     * Returns the index for which {@link #keyAt} would return the specified
     * key, or a negative number if the specified key is not mapped.
     */
    public int indexOfKey(long key) {
        if (needsGc) {
            gc();
        }

        return binarySearch(keys, 0, size, key);
    }

    /**
     * Returns an index for which {@link #valueAt} would return the specified
     * key, or a negative number if no keys map to the specified value. Beware
     * that this is a linear search, unlike lookups by key, and that multiple
     * keys can map to the same value and this will find only one of them. Note
     * also that unlike most collections' <code>indexOf</code> methods, this
     * method compares values using <code>==</code> rather than
     * <code>equals</code>.
     */
    public int indexOfValue(E value) {
        if (needsGc) {
            gc();
        }

        for (int i = 0; i < size; i++) {
            // Compares by identity, not equals.
            if (values[i] == value) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Removes all key-value mappings from this SparseArray.
     */
    public void clear() {
        // Clears value references but keeps capacity. Keys are left in place.
        int n = size;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        size = 0;
        needsGc = false;
    }

    /**
     * Puts a key/value pair into the array, optimizing for the case where the
     * key is greater than all existing keys in the array.
     */
    public void append(long key, E value) {
        // A key not greater than the last key goes through put, which keeps the keys sorted and
        // unique.
        if (size != 0 && key <= keys[size - 1]) {
            put(key, value);
            return;
        }

        if (needsGc && size >= keys.length) {
            gc();
        }

        int pos = size;
        if (pos >= keys.length) {
            int n = idealArrayLength(pos + 1);

            long[] nkeys = new long[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[pos] = key;
        values[pos] = value;
        size = pos + 1;
    }

    /**
     * Searches <code>len</code> entries of <code>array</code> starting at
     * <code>start</code>; returns the index of <code>value</code>, or the
     * bitwise complement of its insertion point if it is not found.
     */
    private static int binarySearch(long[] array, int start, int len, long value) {
        // lo and hi are exclusive bounds. For keys {10,20,30}, searching 25 returns ~2 = -3, and
        // searching 40 returns ~3 = -4.
        int lo = start - 1, hi = start + len;

        while (hi - lo > 1) {
            int mid = (hi + lo) / 2;

            if (array[mid] < value) {
                lo = mid;
            } else {
                hi = mid;
            }
        }

        if (hi == start + len) {
            hi = ~(start + len);
        } else if (array[hi] == value) {
            return hi;
        } else {
            return ~hi;
        }

        return hi;
    }

    /**
     * Throws when the keys are not strictly increasing, after logging every entry.
     */
    private void verifyOrder() {
        for (int i = 1; i < size; i++) {
            if (keys[i] <= keys[i - 1]) {
                for (int j = 0; j < size; j++) {
                    Logger.error("FAIL", j + ": " + keys[j] + " -> " + values[j]);
                }

                throw new RuntimeException();
            }
        }
    }

    private int idealByteSize(int need) {
        for (int i = 4; i < 32; i++) {
            // Sizes are (2^i) - 12 bytes, so 4, 20, 52, 116 and so on. A need above (2^31) - 12 is
            // returned unchanged.
            if (need <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }

        return need;
    }

    private int idealArrayLength(int need) {
        return idealByteSize(need * 4) / 4;
    }

    private long keys[];
    private Object[] values;
    private int size;
}
