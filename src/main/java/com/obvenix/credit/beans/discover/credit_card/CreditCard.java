/*
 * Credit card listing item that can pass between Android components as a Parcelable and also be
 * stored as a Serializable. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, and CREATOR is what Android uses to rebuild instances and arrays from a Parcel.
 */
package com.obvenix.credit.beans.discover.credit_card;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 信用卡数据实体类
 */
public class CreditCard implements Parcelable,Serializable{

    private static final long serialVersionUID = 7194645598766063105L;

    private String iconUrl;//信用卡图标地址
    private String applyUrl;//点击申请跳转URL
    /**
     * Boxed Integer rather than int, so order and stars may be null.
     */
    private Integer order;//排序
    private Integer stars;//点亮星级数
    private String title;//信用卡名称
    private List<String> tags;//标签组

    public CreditCard() {
    }

    /**
     * Reads must follow writeToParcel's order: iconUrl, applyUrl, order, stars, title, tags;
     * reordering either side would shift every later field.
     */
    protected CreditCard(Parcel in) {
        iconUrl = in.readString();
        applyUrl = in.readString();
        // readValue pairs with writeValue, which writes a type tag, so a null order or stars comes
        // back as null instead of failing or becoming 0.
        order = (Integer) in.readValue(Integer.class.getClassLoader());
        stars = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        // Pairs with writeStringList and builds a new ArrayList of the strings.
        tags = in.createStringArrayList();
    }

    /**
     * Android finds this by reflection, so it must stay a public static final field named CREATOR.
     */
    public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel in) {
            return new CreditCard(in);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iconUrl);
        dest.writeString(applyUrl);
        dest.writeValue(order);
        dest.writeValue(stars);
        dest.writeString(title);
        dest.writeStringList(tags);
    }

    public String getApplyUrl() {
        return applyUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Integer getOrder() {
        return order;
    }

    public Integer getStars() {
        return stars;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public void setApplyUrl(String applyUrl) {
        this.applyUrl = applyUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setStars(Integer stars) {
        this.stars = stars;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
