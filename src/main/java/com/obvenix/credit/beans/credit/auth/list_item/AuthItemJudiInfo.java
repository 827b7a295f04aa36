/*
 * Judicial authentication info that adds one count, of lost-credit records, to the base fields.
 */
package com.obvenix.credit.beans.credit.auth.list_item;

/**
 * 司法认证
 */
public class AuthItemJudiInfo extends AuthItemInfo {
    /**
     * Primitive int, so an unset count reads as 0.
     */
    private int lostCreditCount;//失信的次数

    public int getLostCreditCount() {
        return lostCreditCount;
    }

    public void setLostCreditCount(int lostCreditCount) {
        this.lostCreditCount = lostCreditCount;
    }
}
