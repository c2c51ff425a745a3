/*
 * Pair of fixed-length int arrays, lastSendInx and lastShowInx, that can be zeroed, copied from
 * another instance and compared by content. Each array is handled independently through its own
 * copy and compare methods.
 */
package com.zalmefen.ad.util;

import java.util.Arrays;

public class DotAdIndex {
    private int[] lastSendInx;
    private int[] lastShowInx;
    int size;

    /**
     * Both arrays start filled with zeros and keep this length. A negative size throws when the
     * arrays are allocated.
     */
    public DotAdIndex(int size) {
        lastShowInx = new int[size];
        lastSendInx = new int[size];
        this.size = size;
    }

    public boolean compareSend(DotAdIndex other) {
        boolean ret = false;
        // Compares the contents, so a copy made by copySendFrom is equal.
        if (Arrays.equals(other.getLastSendInx(), lastSendInx)) {
            ret = true;
        }
        return ret;
    }

    public boolean compareShow(DotAdIndex other) {
        boolean ret = false;
        // Compares the contents, the same as compareSend.
        if (Arrays.equals(other.getLastShowInx(), lastShowInx)) {
            ret = true;
        }
        return ret;
    }

    public int[] getLastSendInx() {
        // Returns the internal array itself, so callers that write into it change this object's
        // state.
        return lastSendInx;
    }

    public int[] getLastShowInx() {
        return lastShowInx;
    }

    public void clear() {
        // Zeroes both arrays in place, keeping their length.
        for (int i = 0; i < size; i++) {
            lastSendInx[i] = 0;
        }
        for (int i = 0; i < size; i++) {
            lastShowInx[i] = 0;
        }
    }

    public void copySendFrom(DotAdIndex other) {
        // Copies size elements from the other instance. The other instance's array must be at
        // least this long, or an index exception is thrown.
        for (int i = 0; i < size; i++) {
            lastSendInx[i] = other.getLastSendInx()[i];
        }
    }

    public void copyShowFrom(DotAdIndex other) {
        for (int i = 0; i < size; i++) {
            lastShowInx[i] = other.getLastShowInx()[i];
        }
    }

    public int getSize() {
        return size;
    }
}
