/*
 * Holds the name, identity number, a numeric state and the verification date, read-only through
 * getters. It is Serializable so the whole object can be passed along, as can FourDimenInfo, which
 * extends it.
 */
package com.obvenix.credit.beans.credit.auth.multi_dimen;

import java.io.Serializable;

/**
 * description: 身份认证（二维）对应的信息
 */
public class TwoDimenInfo implements Serializable {

    private static final long serialVersionUID = 3121420573542188921L;

    private String name;
    private String cid;
    private int state;//1 未认证
    private String authenTime;//yyyy-MM-dd

    public String getName() {
        return name;
    }

    public String getCid() {
        return cid;
    }

    public int getState() {
        return state;
    }

    public String getAuthenTime() {
        return authenTime;
    }
}
