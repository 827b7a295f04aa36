/*
 * Serializable display row for one compared education field, which pairs the system content and
 * the 学信网 value with an icon and a comparison state.
 */
package com.obvenix.credit.beans.credit.auth.edu;

import java.io.Serializable;

/**
 * 学历认证返回的学信网数据
 */
public class EduAuthInfoItem implements Serializable {

	private static final long serialVersionUID = -8091347898994465086L;

	/** 学信网和系统数据不一致 */
	public final static int HAS_DIFF = 1;
	/** 学信网和系统数据一致 */
	public final static int NO_DIFF = 0;
	/** 无结果 */
	public final static int NO_RESULT = 2;

	/**
	 * 显示时的icon
	 */
	private int iconRes;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 学信网数据
	 */
	private String eduInfo;
	/**
	 * 状态
	 */
	private int state;

	public String getContent() {
		return content;
	}

	public String getEduInfo() {
		return eduInfo;
	}

	/**
	 * Stored as a plain int and never validated here.
	 */
	public int getIconRes() {
		return iconRes;
	}

	/**
	 * HAS_DIFF, NO_DIFF and NO_RESULT are meant for this value, but setState accepts any int.
	 */
	public int getState() {
		return state;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setEduInfo(String eduInfo) {
		this.eduInfo = eduInfo;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public void setState(int state) {
		this.state = state;
	}

}
