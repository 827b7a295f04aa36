package com.obvenix.credit.share.bean;

/**
 * 分享返回结果
 */

public class ShareResult {
    private int iconResId;
    private String name;

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }


    /**
     * The icon and name are fixed here; the class offers no way to change them.
     */
    public ShareResult(int iconResId, String name) {
        this.iconResId = iconResId;
        this.name = name;
    }


}
