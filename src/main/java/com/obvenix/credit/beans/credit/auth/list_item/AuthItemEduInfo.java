/*
 * Extends the shared authentication info with education details: college and major strings, a
 * history object and a list of items the lookup did not find. Only accessors are added, and the
 * base fields such as cid stay available.
 */
package com.obvenix.credit.beans.credit.auth.list_item;

import com.obvenix.credit.beans.credit.auth.edu.EduAuthHistory;

import java.io.Serializable;
import java.util.List;

/**
 * 学历认证的数据
 */
public class AuthItemEduInfo extends AuthItemInfo implements Serializable {

    private static final long serialVersionUID = -4167955139824722014L;

    private String college;//学校

    private String major;//专业

    private EduAuthHistory history;//历史查询记录对象

    /**
     * The setter stores the caller's list reference itself, so later changes to that list show up
     * here; null and empty are not told apart.
     */
    private List<String> noResult;//查库没找到的项

    public String getCollege() {
        return college;
    }

    public EduAuthHistory getHistory() {
        return history;
    }

    public String getMajor() {
        return major;
    }

    public List<String> getNoResult() {
        return noResult;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public void setHistory(EduAuthHistory history) {
        this.history = history;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setNoResult(List<String> noResult) {
        this.noResult = noResult;
    }
}
