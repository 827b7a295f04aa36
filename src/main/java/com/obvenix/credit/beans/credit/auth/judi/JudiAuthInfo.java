/*
 * Serializable judicial authentication summary that stores time, status code and a count of
 * dishonesty records, each taken as given.
 */
package com.obvenix.credit.beans.credit.auth.judi;

import java.io.Serializable;

public class JudiAuthInfo implements Serializable {

	private static final long serialVersionUID = 3437510838217462778L;

	/**
	 * 认证时间【时间需要进行转换，服务返回long值】
	 */
	private String authenTime;
	/**
	 * 失信信息数量
	 */
	private int judCount;
	/**
	 * 认证状态
	 */
	private int state;

	public String getAuthenTime() {
		return authenTime;
	}

	public int getJudCount() {
		return judCount;
	}

	public int getState() {
		return state;
	}

	public void setAuthenTime(String authenTime) {
		this.authenTime = authenTime;
	}

	public void setJudCount(int judCount) {
		this.judCount = judCount;
	}

	public void setState(int state) {
		this.state = state;
	}

}
