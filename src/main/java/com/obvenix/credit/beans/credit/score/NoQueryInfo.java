/*
 * Carries what is shown when the user has not yet queried a score: a title, a link URL, counts of
 * in-progress checks and of score queries, and a mode flag. ScoreState holds it for the
 * TYPE_NO_QUERY case.
 */
package com.obvenix.credit.beans.credit.score;

import java.io.Serializable;

/**
 * 未查询评分时的相关信息
 */
public class NoQueryInfo implements Serializable {

    private static final long serialVersionUID = 869749264331065104L;

    /**
     * Primitive boolean, so an unset flag reads as false, meaning not the four-dimension mode.
     */
    private boolean fourDimState;//true标识是四维机评

    private String title;//标题

    /**
     * Both counts are primitive ints and read as 0 until set.
     */
    private int checkNum;//进行中数目

    private int queryScoreNum;//查询评分次数

    private String linkUrl;//跳转链接

    public int getCheckNum() {
        return checkNum;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getQueryScoreNum() {
        return queryScoreNum;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFourDimState() {
        return fourDimState;
    }

    public void setCheckNum(int checkNum) {
        this.checkNum = checkNum;
    }

    public void setFourDimState(boolean fourDimState) {
        this.fourDimState = fourDimState;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setQueryScoreNum(int queryScoreNum) {
        this.queryScoreNum = queryScoreNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
