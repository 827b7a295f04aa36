/*
 * Serializable education authentication result that stores time, major, school, a status code and
 * a retry limit, and links to an EduAuthHistory. authenTime is kept as a string even though its
 * comment says the service sends a long, so callers must convert it themselves. Its state values
 * are not checked here.
 */
package com.obvenix.credit.beans.credit.auth.edu;

import java.io.Serializable;
import java.util.List;

public class EduAuthInfo implements Serializable {

	private static final long serialVersionUID = 1184189688877027995L;

	/**
	 * 认证时间【认证时间，需要进行时间转换，服务返回long值】
	 */
	private String authenTime;
	/**
	 * 认证历史
	 */
	private EduAuthHistory eduAuth;
	/**
	 * 二次认证次数
	 */
	private int limitCount;
	/**
	 * 专业【专业名称】
	 */
	private String major;
	/**
	 * 对象 【学生用户ID，若有数据值则为查询无结果，若无数据，则认为查询到了学信网数据】
	 */
	private List<String> noResult;
	/**
	 * 学校名称
	 */
	private String schoolName;
	/**
	 * 认证状态
	 */
	private int state;

	public String getAuthenTime() {
		return authenTime;
	}

	public EduAuthHistory getEduAuth() {
		return eduAuth;
	}

	public int getLimitCount() {
		return limitCount;
	}

	public String getMajor() {
		return major;
	}

	/**
	 * Returns the stored list as it is, which may be null; unlike AccreditInfo, this getter gives
	 * no empty default, so callers must check for null before reading it.
	 */
	public List<String> getNoResult() {
		return noResult;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public int getState() {
		return state;
	}

	public void setAuthenTime(String authenTime) {
		this.authenTime = authenTime;
	}

	public void setEduAuth(EduAuthHistory eduAuth) {
		this.eduAuth = eduAuth;
	}

	public void setLimitCount(int limitCount) {
		this.limitCount = limitCount;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public void setNoResult(List<String> noResult) {
		this.noResult = noResult;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public void setState(int state) {
		this.state = state;
	}

}
