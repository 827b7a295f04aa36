/*
 * Extends TwoDimenInfo with a phone string and a count limit, both kept as plain fields with
 * accessors and no checks.
 */
package com.obvenix.credit.beans.credit.auth.multi_dimen;

import java.io.Serializable;

/**
 * description: 淘宝芝麻信用对应的信息
 */
public class ThreeDimenInfo extends TwoDimenInfo implements Serializable {

    private static final long serialVersionUID = -5772786946668097178L;

    private String phone;//淘宝对应的手机号

    /**
     * Primitive int, so the limit reads as 0 until set; no range is enforced.
     */
    private int limitCount;//淘宝、芝麻信用的次数限制

    public int getLimitCount() {
        return limitCount;
    }

    public String getPhone() {
        return phone;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
