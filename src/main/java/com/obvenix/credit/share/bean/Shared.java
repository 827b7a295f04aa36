/*
 * Carries the title, text, picture and link of one share and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the four strings in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.obvenix.credit.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享封装
 */

public class Shared implements Parcelable {

    private String title;
    private String content;
    private String picture;
    private String shareUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicture() {
        return picture;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Shared() {
    }


    /**
     * Reads must follow writeToParcel's order exactly; swapping two lines would put, say, the
     * title into content.
     */
    protected Shared(Parcel in) {
        title = in.readString();
        content = in.readString();
        picture = in.readString();
        shareUrl = in.readString();
    }

    public static final Creator<Shared> CREATOR = new Creator<Shared>() {
        @Override
        public Shared createFromParcel(Parcel in) {
            return new Shared(in);
        }

        @Override
        public Shared[] newArray(int size) {
            return new Shared[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(picture);
        parcel.writeString(shareUrl);
    }
}
