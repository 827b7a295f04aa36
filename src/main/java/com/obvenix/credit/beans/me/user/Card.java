/*
 * Describes one identity card linked to the user: the card number, a unique identifier, the mobile
 * number and an authentication state; PerfectInfo gathers these in a list.
 */
package com.obvenix.credit.beans.me.user;

import java.io.Serializable;

public class Card implements Serializable {

    /**
     * card (string, optional): 身份证 ,
     * cardAuthState (integer, optional): 认证状态 1:未认证 2:认证成功 3:认证失败 ,
     * cardIdt (string, optional): 唯一标示 ,
     * mobile (string, optional): 手机号码
     **/

    private String card;
    /**
     * Starts at PerfectInfo.NO_AUTH (1) until set; the setter accepts any int, so only 1, 2 and 3
     * match the PerfectInfo constants.
     */
    private int cardAuthState = PerfectInfo.NO_AUTH;
    private String cardIdt;
    private String mobile;

    public String getCard() {
        return card;
    }

    public int getCardAuthState() {
        return cardAuthState;
    }

    public String getCardIdt() {
        return cardIdt;
    }

    public String getMobile() {
        return mobile;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setCardAuthState(int cardAuthState) {
        this.cardAuthState = cardAuthState;
    }

    public void setCardIdt(String cardIdt) {
        this.cardIdt = cardIdt;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
