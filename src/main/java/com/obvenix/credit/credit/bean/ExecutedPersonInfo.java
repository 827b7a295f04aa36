/*
 * A Serializable record of seven string fields with plain getters and setters. Every value, money
 * and time included, is kept as text exactly as the caller sets it, with no parsing or checks
 * here.
 */
package com.obvenix.credit.credit.bean;

import java.io.Serializable;

public class ExecutedPersonInfo implements Serializable{

    private String name;
    /**
     * Stored as a string, so any number format or currency text passes through unchanged.
     */
    private String money;
    /**
     * Also free text: no date parsing happens in this class.
     */
    private String time;
    private String cid;
    private String casenum;
    private String statute;
    private String court;

    public String getCasenum() {
        return casenum;
    }

    public String getCid() {
        return cid;
    }

    public String getCourt() {
        return court;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getStatute() {
        return statute;
    }

    public String getTime() {
        return time;
    }

    public void setCasenum(String casenum) {
        this.casenum = casenum;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCourt(String court) {
        this.court = court;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatute(String statute) {
        this.statute = statute;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
