package com.obvenix.credit.beans.me.user;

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

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
