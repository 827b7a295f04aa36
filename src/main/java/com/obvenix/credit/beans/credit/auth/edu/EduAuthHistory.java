/*
 * Serializable record of one past education lookup, holding school, major, degree and the start
 * and end years, all as strings. It has getters only, so code using it can read a record but not
 * change it.
 */
package com.obvenix.credit.beans.credit.auth.edu;

import java.io.Serializable;

/**
 * 学历认证的历史查询记录
 */
public class EduAuthHistory implements Serializable {

    /**
     * Fixed, so serialized records stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 6120384473001934402L;

    private String schoolName;
    private String major;
    private String degrees;//学历
    private String enrollmentDate;//入学年份，yyyy
    private String graduationDate;//毕业年份，yyyy

    public String getSchoolName() {
        return schoolName;
    }

    public String getMajor() {
        return major;
    }

    public String getDegrees() {
        return degrees;
    }

    public String getEnrollmentDate() {
        return enrollmentDate;
    }

    public String getGraduationDate() {
        return graduationDate;
    }
}
