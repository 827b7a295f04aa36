/*
 * Holds one banner entry as three strings plus an int type, with plain getters and setters, and
 * can travel either as a Parcelable or as a Serializable. The Parcel constructor and writeToParcel
 * must use the same field order (order, url, function, then type), because a Parcel stores values
 * by position, not by name.
 */
package com.obvenix.credit.credit.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Banner implements Parcelable, Serializable {

    private String order;
    private String url;
    private String function;

    private int type;

    public Banner() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Swapping two readString
     * calls would silently exchange those two values.
     */
    protected Banner(Parcel in) {
        order = in.readString();
        url = in.readString();
        function = in.readString();
        type = in.readInt();
    }

    /**
     * Android uses this to rebuild a Banner from a Parcel through the protected constructor, and
     * to size arrays when it unparcels lists.
     */
    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    public String getFunction() {
        return function;
    }

    public String getOrder() {
        return order;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order);
        dest.writeString(url);
        dest.writeString(function);
        dest.writeInt(type);
    }
}
