/*
 * Carries a file path and a checked flag between components as a Parcelable. writeToParcel writes
 * the path, then the flag as one byte, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.vellenia.wifivideo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo or video file of the album, with its checked state in select mode.
 */
public class Media implements Parcelable {
    private final String absolutePath;
    private boolean checked;

    public Media(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    /**
     * Reads must keep the order writeToParcel uses, path first; any nonzero byte counts as
     * checked.
     */
    protected Media(Parcel in) {
        absolutePath = in.readString();
        checked = in.readByte() != 0;
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    public String getAbsolutePath() {
        return absolutePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(absolutePath);
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
