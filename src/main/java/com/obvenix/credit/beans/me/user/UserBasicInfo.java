/*
 * Basic profile of the user: account, identity fields, card, type and state codes and the
 * completion percentage. Every field is read-only except the avatar index.
 */
package com.obvenix.credit.beans.me.user;

/**
 * 用户基本信息（/user/basicInfo）
 */
public class UserBasicInfo {

    private int head;//头像序号，CreditIcons.allIcons 的下标
    private String account;
    private String name;
    private String phone;
    private String cid;
    private String card;
    private int type;
    private int state;
    private int persent;//信用认证完成的百分比

    public int getHead() {
        return head;
    }

    /**
     * The avatar index is the only field that can change once the object exists.
     */
    public void setHead(int head) {
        this.head = head;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCid() {
        return cid;
    }

    public String getCard() {
        return card;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getPersent() {
        return persent;
    }
}
