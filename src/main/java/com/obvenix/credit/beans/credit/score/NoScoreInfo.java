/*
 * Holds an optional prompt message for the case where no score could be given.
 */
package com.obvenix.credit.beans.credit.score;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 用户未得到评分时对应的提示消息
 */
public class NoScoreInfo implements Serializable {

    private static final long serialVersionUID = -3199958600466759648L;

    private String toastMsg;

    /**
     * Falls back to a fixed default text when toastMsg is null or empty, so callers always get
     * non-empty text; setting "" yields the default, not a blank message.
     */
    public String getToastMsg() {
        // 没有提示消息时使用默认文案
        return TextUtils.isEmpty(toastMsg) ? "抱歉...\n" +
                "我们对您的情况还不是很了解，暂无法客观的评估一个准确的分数，不过您不用担心，系统会逐步开放，敬请期待..." : toastMsg;
    }

    public void setToastMsg(String toastMsg) {
        this.toastMsg = toastMsg;
    }
}
