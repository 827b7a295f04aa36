/*
 * Bundles a scored result: score, evaluation date, successful loan count, maximum credit amount,
 * link, identity info and the factor breakdown. ScoreState holds it for the TYPE_HAS_SCORE case,
 * and the accessors pass values straight through without checks.
 */
package com.obvenix.credit.beans.credit.score;

import java.io.Serializable;

/**
 * 评分对应的所有数据
 */
public class ScoreInfo implements Serializable {

    private static final long serialVersionUID = 7940240868076113079L;

    private String queryTime;//信用得分的测评日期

    /**
     * Primitive ints, so score and loanOkNum read as 0 until set.
     */
    private int score;//信用分

    private int loanOkNum;//成功放款多少次

    /**
     * Kept as a String, not a number, so it holds text as received and any arithmetic needs
     * parsing by the caller.
     */
    private String maxLoanMoney;//最高信用额度

    private String linkUrl;//跳转链接

    /**
     * Both nested objects are stored by reference and stay null if never set, so readers must
     * check before use.
     */
    private IdentityInfo identityInfo;//身份信息

    private Factors factors;//评分的因子明细项

    public Factors getFactors() {
        return factors;
    }

    public IdentityInfo getIdentityInfo() {
        return identityInfo;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getLoanOkNum() {
        return loanOkNum;
    }

    public String getMaxLoanMoney() {
        return maxLoanMoney;
    }

    public String getQueryTime() {
        return queryTime;
    }

    public int getScore() {
        return score;
    }

    public void setFactors(Factors factors) {
        this.factors = factors;
    }

    public void setIdentityInfo(IdentityInfo identityInfo) {
        this.identityInfo = identityInfo;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setLoanOkNum(int loanOkNum) {
        this.loanOkNum = loanOkNum;
    }

    public void setMaxLoanMoney(String maxLoanMoney) {
        this.maxLoanMoney = maxLoanMoney;
    }

    public void setQueryTime(String queryTime) {
        this.queryTime = queryTime;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
