/*
 * Carries one article entry (tittle, digest, url, author, picture) between Android components as a
 * Parcelable. The Parcel constructor reads the five strings in exactly the order writeToParcel
 * writes them, and CREATOR is what the framework calls to rebuild instances and arrays.
 */
package com.obvenix.credit.supervise.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Supervise implements Parcelable {
    private String tittle;
    private String digest;
    private String url;
    private String author;
    private String picture;

    public Supervise() {
    }

    /**
     * Any field added must be read here and written in writeToParcel at the same position, or
     * every later field shifts by one.
     */
    protected Supervise(Parcel in) {
        tittle = in.readString();
        digest = in.readString();
        url = in.readString();
        author = in.readString();
        picture = in.readString();
    }

    public static final Creator<Supervise> CREATOR = new Creator<Supervise>() {
        @Override
        public Supervise createFromParcel(Parcel in) {
            return new Supervise(in);
        }

        @Override
        public Supervise[] newArray(int size) {
            return new Supervise[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tittle);
        dest.writeString(digest);
        dest.writeString(url);
        dest.writeString(author);
        dest.writeString(picture);
    }
}
