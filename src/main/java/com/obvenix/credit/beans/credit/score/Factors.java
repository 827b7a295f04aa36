/*
 * Groups five integer sub-scores that break an overall credit score down by area; ScoreInfo holds
 * one instance of it. Every field is a primitive int, so a missing value reads as 0 rather than
 * null, and callers cannot tell an unset factor from a real zero.
 */
package com.obvenix.credit.beans.credit.score;

import java.io.Serializable;

/**
 * 详细评分项
 */
public class Factors implements Serializable {

    private static final long serialVersionUID = -5199731110095792644L;

    /**
     * No range is enforced on any factor: the setters accept any int, negatives included.
     */
    private int credithistory;//征信历史

    private int consumption;//消费能力

    private int social;//社交能力

    private int identity;//身份特质

    private int performance;//履约能力

    public int getConsumption() {
        return consumption;
    }

    public int getCredithistory() {
        return credithistory;
    }

    public int getIdentity() {
        return identity;
    }

    public int getPerformance() {
        return performance;
    }

    public int getSocial() {
        return social;
    }

    public void setConsumption(int consumption) {
        this.consumption = consumption;
    }

    public void setCredithistory(int credithistory) {
        this.credithistory = credithistory;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setPerformance(int performance) {
        this.performance = performance;
    }

    public void setSocial(int social) {
        this.social = social;
    }

}
