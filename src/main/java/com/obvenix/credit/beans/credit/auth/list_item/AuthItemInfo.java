/*
 * Base info bean for an authentication entry, holding an id plus bank-account related strings that
 * subclasses extend with per-type fields. Authenticated and pending entries may use different
 * subsets, so any field may be null and no accessor checks or formats its value.
 */
package com.obvenix.credit.beans.credit.auth.list_item;

import java.io.Serializable;

/**
 * 认证项对应的信息，已认证和待认证可能用到不同的部分信息
 */
public class AuthItemInfo implements Serializable {

    private static final long serialVersionUID = -1597850143369353024L;

    private String cid;//认证ID

    private String name;//银行开户名

    private String card;//银行卡号

    private String telephone;//预留手机号

    /**
     * cardPhone and telephone are independent strings; neither setter reads or updates the other.
     */
    private String cardPhone;

    public String getCard() {
        return card;
    }

    public String getCardPhone() {
        return cardPhone;
    }

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setCardPhone(String cardPhone) {
        this.cardPhone = cardPhone;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
