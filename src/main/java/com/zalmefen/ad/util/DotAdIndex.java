package com.zalmefen.ad.util;

/**
 * Two parallel arrays of length size that start zeroed: the last sent index and the last shown
 * index per slot.
 */
public class DotAdIndex {
    private int[] lastSendInx;
    private int[] lastShowInx;
    int size;

    public DotAdIndex(int size) {
        lastShowInx = new int[size];
        lastSendInx = new int[size];
        this.size = size;
    }

    public boolean compareSend(DotAdIndex other) {
        boolean ret = false;
        // Compares array identity, not contents. It is true only when both objects hold the same
        // array, so equal contents are not enough.
        if (other.getLastSendInx() == lastSendInx) {
            ret = true;
        }
        return ret;
    }

    public boolean compareShow(DotAdIndex other) {
        boolean ret = false;
        // Compares array identity, not contents, the same as compareSend.
        if (other.getLastShowInx() == lastShowInx) {
            ret = true;
        }
        return ret;
    }

    public int[] getLastSendInx() {
        return lastSendInx;
    }

    public int[] getLastShowInx() {
        return lastShowInx;
    }

    public void clear() {
        for (int i = 0; i < size; i++) {
            lastSendInx[i] = 0;
        }
        for (int i = 0; i < size; i++) {
            lastShowInx[i] = 0;
        }
    }

    /**
     * other's array must be at least size long, or ArrayIndexOutOfBoundsException is thrown.
     */
    public void copySendFrom(DotAdIndex other) {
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
