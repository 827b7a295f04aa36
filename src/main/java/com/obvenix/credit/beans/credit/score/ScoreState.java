/*
 * Wraps one of three score outcomes, with resultType choosing which info object a reader should
 * use: TYPE_NO_QUERY for notQueryInfo, TYPE_HAS_SCORE for scoreInfo, TYPE_NO_SCORE for noScore.
 * The setters are independent, so callers must set the type and its matching object together.
 */
package com.obvenix.credit.beans.credit.score;

import java.io.Serializable;

/**
 * 用户评分后相关状态封装实体类
 */
public class ScoreState implements Serializable {

    public static final int TYPE_NO_QUERY = 0;//未查询过的情况

    public static final int TYPE_HAS_SCORE = 1;//已有分数的情况

    public static final int TYPE_NO_SCORE = 2;//无分数的情况

    private static final long serialVersionUID = -6143719949836040579L;

    private NoQueryInfo notQueryInfo = null;

    private ScoreInfo scoreInfo = null;

    private NoScoreInfo noScore = null;

    /**
     * Defaults to TYPE_NO_QUERY, so a fresh instance reports the not-queried case while all three
     * info objects are still null.
     */
    private int resultType = TYPE_NO_QUERY;

    public NoScoreInfo getNoScore() {
        return noScore;
    }

    public NoQueryInfo getNotQueryInfo() {
        return notQueryInfo;
    }

    public int getResultType() {
        return resultType;
    }

    public ScoreInfo getScoreInfo() {
        return scoreInfo;
    }

    public void setNoScore(NoScoreInfo noScore) {
        this.noScore = noScore;
    }

    public void setNotQueryInfo(NoQueryInfo notQueryInfo) {
        this.notQueryInfo = notQueryInfo;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public void setScoreInfo(ScoreInfo scoreInfo) {
        this.scoreInfo = scoreInfo;
    }
}
