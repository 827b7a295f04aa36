/*
 * Carries login details: the account, a first-login flag and a password that is passed through
 * KeystoreCipher on the way in and on the way out.
 */
package com.obvenix.credit.beans.me.user;

import com.obvenix.common.util.KeystoreCipher;

import java.io.Serializable;

public class LoginInfo implements Serializable {

    /**
     * account (string): 手机号 ,
     * head (integer): 是否为首次登陆 1 是，0 否 ,
     * password (string): 密码
     **/

    private static final long serialVersionUID = -2507594557351243212L;
    private String account;
    /**
     * Per the field notes 1 means first login and 0 not; before setHead is called the primitive
     * default is 0.
     */
    private int head;
    private String password;

    public LoginInfo() {
    }

    public String getAccount() {
        return this.account;
    }

    public int getHead() {
        return this.head;
    }

    public String getPassword() {
        // Decrypts on every call; the field holds only what setPassword got back from encrypt, or
        // null before any call, and that stored form is what Java serialization writes.
        return KeystoreCipher.decrypt(this.password);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setHead(int head) {
        this.head = head;
    }

    /**
     * Kept sealed by the key store (KeystoreCipher), never as plain text.
     */
    public void setPassword(String password) {
        this.password = KeystoreCipher.encrypt(password);
    }
}
