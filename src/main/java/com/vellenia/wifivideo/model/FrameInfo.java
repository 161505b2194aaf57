/*
 * Holds a Bitmap together with a float degrees value as a mutable pair; the constructor and
 * setters store whatever they are given, with no checks.
 */
package com.vellenia.wifivideo.model;

import android.graphics.Bitmap;

public class FrameInfo {
    private Bitmap frame;
    private float degrees;


    public FrameInfo(Bitmap frame, float degrees) {
        this.frame = frame;
        this.degrees = degrees;
    }

    public Bitmap getFrame() {
        return frame;
    }

    public void setFrame(Bitmap frame) {
        this.frame = frame;
    }

    public float getDegrees() {
        return degrees;
    }

    public void setDegrees(float degrees) {
        this.degrees = degrees;
    }
}
