/*
 * Extends TwoDimenInfo, so one object carries the inherited name, identity number, state and date
 * along with the card number and its phone. It is read-only through getters.
 */
package com.obvenix.credit.beans.credit.auth.multi_dimen;

import java.io.Serializable;

/**
 * description: 四维认证（姓名、身份证、银行卡、预留手机号）对应的信息
 */
public class FourDimenInfo extends TwoDimenInfo implements Serializable {

    private static final long serialVersionUID = -1873309425563216870L;

    private String phone;//银行卡预留手机号
    private String card;//银行卡号

    public String getPhone() {
        return phone;
    }

    public String getCard() {
        return card;
    }
}
