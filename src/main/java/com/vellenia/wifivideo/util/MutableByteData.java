package com.vellenia.wifivideo.util;

import java.util.Arrays;

/**
 * A byte buffer that grows as packets are appended; it collects one frame's payloads.
 */
public class MutableByteData {
    private byte[] mData;
    private int mLength;

    public MutableByteData(int capacity) {
        mData = new byte[capacity];
    }

    public void append(byte[] bytes) {
        if (mLength + bytes.length > mData.length) {
            mData = Arrays.copyOf(mData, Math.max(mData.length * 2, mLength + bytes.length));
        }
        System.arraycopy(bytes, 0, mData, mLength, bytes.length);
        mLength += bytes.length;
    }

    /**
     * Exactly the bytes appended since the last reset.
     */
    public byte[] getByteData() {
        return Arrays.copyOf(mData, mLength);
    }

    public void reset(int capacity) {
        mData = new byte[capacity];
        mLength = 0;
    }
}
