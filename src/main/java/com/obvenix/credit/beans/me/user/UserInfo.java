/*
 * Login result carrying the session token, the account's type and state codes and its display
 * fields; only state can change after creation.
 */
package com.obvenix.credit.beans.me.user;

/**
 * 登录返回的用户信息（保存在 "userInfo"）
 */
public class UserInfo {

    private String token;
    private int type;//4 且 state 为 2 时已认证
    private int state;
    private String account;
    private int head;//头像序号，CreditIcons.allIcons 的下标
    private String phone;
    private String name;

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    /**
     * The only setter; per the note on type, type 4 together with state 2 marks a verified user.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getAccount() {
        return account;
    }

    public int getHead() {
        return head;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }
}
