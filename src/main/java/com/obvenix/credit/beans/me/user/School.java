/*
 * Describes the user's school record: name, region, highest education level, graduation date and
 * state, a unique identifier and an authentication state.
 */
package com.obvenix.credit.beans.me.user;

import java.io.Serializable;

public class School implements Serializable {

    /**
     * graduateDate (string, optional): 毕业时间 ,
     * graduateState (string, optional): 毕业状态 1:未毕业 2:已毕业 ,
     * schoolArea (string, optional): 学校地区 ,
     * schoolAuthState (integer, optional): 学校认证状态 1:未认证 2:认证成功 3:认证失败 ,
     * schoolHigh (string, optional): 学校最高学历 ,
     * schoolIdt (string, optional): 唯一标示 ,
     * schoolName (string, optional): 学校名称
     **/

    private String graduateDate;
    /**
     * Kept as a String though the field notes give numeric codes, so compare it with "1" (not
     * graduated) and "2" (graduated), not with ints.
     */
    private String graduateState;
    private String schoolArea;
    /**
     * Unlike graduateState this is an int; it defaults to PerfectInfo.NO_AUTH and should be
     * compared with the PerfectInfo constants.
     */
    private int schoolAuthState = PerfectInfo.NO_AUTH;
    private String schoolHigh;
    private String schoolIdt;
    private String schoolName;

    public String getGraduateDate() {
        return graduateDate;
    }

    public String getGraduateState() {
        return graduateState;
    }

    public String getSchoolArea() {
        return schoolArea;
    }

    public int getSchoolAuthState() {
        return schoolAuthState;
    }

    public String getSchoolHigh() {
        return schoolHigh;
    }

    public String getSchoolIdt() {
        return schoolIdt;
    }

    public String getSchoolName() {
        return schoolName;
    }

    /**
     * The date is stored as free text; no format is checked or parsed here.
     */
    public void setGraduateDate(String graduateDate) {
        this.graduateDate = graduateDate;
    }

    public void setGraduateState(String graduateState) {
        this.graduateState = graduateState;
    }

    public void setSchoolArea(String schoolArea) {
        this.schoolArea = schoolArea;
    }

    public void setSchoolAuthState(int schoolAuthState) {
        this.schoolAuthState = schoolAuthState;
    }

    public void setSchoolHigh(String schoolHigh) {
        this.schoolHigh = schoolHigh;
    }

    public void setSchoolIdt(String schoolIdt) {
        this.schoolIdt = schoolIdt;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
