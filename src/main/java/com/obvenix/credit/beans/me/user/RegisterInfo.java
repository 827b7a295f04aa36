/*
 * Holds the registration data: account and telephone are stored as given, while the password goes
 * through KeystoreCipher in its setter; account and password have no getters.
 */
package com.obvenix.credit.beans.me.user;

import com.obvenix.common.util.KeystoreCipher;

/**
 * 注册信息（保存在 "registerInfo"）
 */
public class RegisterInfo {

    private String account;
    private String password;
    private String telephone;

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Kept sealed by the key store (KeystoreCipher), never as plain text.
     */
    public void setPassword(String password) {
        // Empty stays empty, and null is stored when sealing fails, e.g. before Android 6.0, so no
        // password is kept in that case.
        this.password = KeystoreCipher.encrypt(password);
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
