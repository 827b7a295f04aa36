/*
 * Holds the display and state data for one authentication entry: an icon resource id, title,
 * last-auth time, flags, a count limit, an int result and the Class of the page that performs it.
 * Per-type details live in a separate AuthItemInfo, which can be a subclass such as the education
 * or judicial variant. Every member is a plain accessor with no validation.
 */
package com.obvenix.credit.beans.credit.auth.list_item;

import java.io.Serializable;

/**
 * 认证项对应的bean对象
 */
public class AuthItem implements Serializable {

    private static final long serialVersionUID = -3052077469872794962L;

    private int iconResId;//认证项对应的图标

    private String title;//认证类型标题

    private String time;//此认证项最近一次的认证时间

    private boolean hasAuth;//该认证项是否已认证

    /**
     * Typed as the base class so any subclass instance can be stored; callers must cast to read
     * subclass fields, and it stays null until set.
     */
    private AuthItemInfo info;//认证项对应的信息

    /**
     * Primitive int, so an unset limit reads as 0.
     */
    private int limitCount;//该认证项的次数限制

    private Class<?> clazz;//该认证项对应的认证页面

    /**
     * checked is a boolean outcome while result is an int code; nothing here keeps the two
     * consistent, so whoever sets one must set the other.
     */
    private boolean checked;//该认证项的认证结果

    private int result;//每个认证项对应的结果

    public Class<?> getClazz() {
        return clazz;
    }

    public int getIconResId() {
        return iconResId;
    }

    public AuthItemInfo getInfo() {
        return info;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public int getResult() {
        return result;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isHasAuth() {
        return hasAuth;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public void setHasAuth(boolean hasAuth) {
        this.hasAuth = hasAuth;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setInfo(AuthItemInfo info) {
        this.info = info;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
