/*
 * Carries one news item and implements Parcelable so it can be passed between Android components;
 * the protected constructor rebuilds it from a Parcel filled by writeToParcel.
 */
package com.obvenix.credit.beans.supervise;

import android.os.Parcel;
import android.os.Parcelable;

public class News implements Parcelable {

    private String tittle, url, digest, author, picture, readNum;

    public News() {
    }

    protected News(Parcel in) {
        // Reads must follow the exact order of writeToParcel (tittle, url, digest, author,
        // picture, readNum); swapping two lines would put values into the wrong fields.
        tittle = in.readString();
        url = in.readString();
        digest = in.readString();
        author = in.readString();
        picture = in.readString();
        readNum = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to turn parcels back into News objects and
     * arrays.
     */
    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    public String getTittle() {
        return tittle;
    }

    public String getUrl() {
        return url;
    }

    public String getPicture() {
        return picture;
    }

    public String getReadNum() {
        return readNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tittle);
        dest.writeString(url);
        dest.writeString(digest);
        // digest and author have no getters but still travel through the parcel.
        dest.writeString(author);
        dest.writeString(picture);
        dest.writeString(readNum);
    }
}
