/*
 * Holds the user's linked email address, its unique identifier and its authentication state, and
 * is the single email entry that PerfectInfo refers to.
 */
package com.obvenix.credit.beans.me.user;

import java.io.Serializable;

public class Email implements Serializable {

    /**
     * email (string, optional): 邮箱 ,
     * emailAuthState (integer, optional): 邮箱认证状态 1:未认证 2:认证成功 3:认证失败 ,
     * emailIdt (string, optional): 邮箱唯一标示
     **/

    private String email;
    /**
     * Defaults to PerfectInfo.NO_AUTH, so an Email built without a state reads as not yet
     * authenticated rather than 0.
     */
    private int emailAuthState = PerfectInfo.NO_AUTH;
    private String emailIdt;

    public String getEmail() {
        return email;
    }

    public int getEmailAuthState() {
        return emailAuthState;
    }

    public String getEmailIdt() {
        return emailIdt;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailAuthState(int emailAuthState) {
        this.emailAuthState = emailAuthState;
    }

    public void setEmailIdt(String emailIdt) {
        this.emailIdt = emailIdt;
    }
}
