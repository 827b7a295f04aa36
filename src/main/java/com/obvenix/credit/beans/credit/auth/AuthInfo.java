/*
 * Serializable per-user authentication summary that holds a score and a credit label, along with
 * nested education, judicial and multi-dimension results. The credit label is derived from score
 * using the CreditLevels arrays, either eagerly in setScore or lazily in getCredit when the label
 * is empty. AUTH_NEVER through AUTH_NOT_FOUND are plain status codes from 1 to 4, and nothing in
 * this class checks them.
 */
package com.obvenix.credit.beans.credit.auth;

import android.text.TextUtils;

import com.obvenix.credit.beans.credit.auth.edu.EduAuthInfo;
import com.obvenix.credit.beans.credit.auth.judi.JudiAuthInfo;
import com.obvenix.credit.beans.credit.auth.multi_dimen.FourDimenInfo;
import com.obvenix.credit.beans.credit.auth.multi_dimen.ThreeDimenInfo;
import com.obvenix.credit.beans.credit.auth.multi_dimen.TwoDimenInfo;
import com.obvenix.credit.beans.credit.rating.CreditLevels;

import java.io.Serializable;

public class AuthInfo implements Serializable{

	private static final long serialVersionUID = 6248191857536419547L;
	
	/** 未认证 */
	public final static int AUTH_NEVER = 1;
	/** 认证成功 */
	public final static int AUTH_SUCCESS = 2;
	/** 认证失败 */
	public final static int AUTH_FAILURE = 3;
	/** 信息未请求 */
	public final static int AUTH_NOT_FOUND = 4;

	/**
	 * 用户cid【表示用户唯一】
	 */
	private String cid;
	/**
	 * 用户的信用评级
	 */
	private String credit;
	/**
	 * 学历数据【对象】
	 */
	private EduAuthInfo eduAuthen;
	/**
	 * 四维认证历史
	 */
	private FourDimenInfo fourDimen;
	/**
	 * 第几次认证请求
	 */
	private int head;
	/**
	 * 司法认证数据【对象】
	 */
	private JudiAuthInfo judiceAuthen;
	/**
	 * 用户名称
	 */
	private String name;
	/**
	 * 用户的信用积分
	 */
	private int score;
	/**
	 * 三维认证历史
	 */
	private ThreeDimenInfo threeDimen;
	/**
	 * 两维认证历史【对象】
	 */
	private TwoDimenInfo twoDimen;

	public String getCid() {
		return cid;
	}

	/**
	 * Lazy path: when credit is empty, the label is rebuilt from score and stored, so this getter
	 * changes state and returns null if score exceeds no threshold.
	 */
	public String getCredit() {
		if (TextUtils.isEmpty(credit)) {
			// Every threshold the score exceeds overwrites the label, so the last one exceeded
			// wins; for example, 650 exceeds 300, 500 and 600, which gives 信用良好.
			for (int i = 0; i < CreditLevels.scoreThresholds.length; i++) {
				if (score > CreditLevels.scoreThresholds[i]) {
					setCredit("信用" + CreditLevels.levelNames[i]);
				}
			}
		}
		return credit;
	}

	public EduAuthInfo getEduAuthen() {
		return eduAuthen;
	}

	public FourDimenInfo getFourDimen() {
		return fourDimen;
	}

	public int getHead() {
		return head;
	}

	public JudiAuthInfo getJudiceAuthen() {
		return judiceAuthen;
	}

	public String getName() {
		return name;
	}

	public int getScore() {
		return score;
	}

	public ThreeDimenInfo getThreeDimen() {
		return threeDimen;
	}

	public TwoDimenInfo getTwoDimen() {
		return twoDimen;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public void setEduAuthen(EduAuthInfo eduAuthen) {
		this.eduAuthen = eduAuthen;
	}

	public void setFourDimen(FourDimenInfo fourDimen) {
		this.fourDimen = fourDimen;
	}

	public void setHead(int head) {
		this.head = head;
	}

	public void setJudiceAuthen(JudiAuthInfo judiceAuthen) {
		this.judiceAuthen = judiceAuthen;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Recomputes credit on every call. A score of 300 or below matches no threshold and leaves
	 * credit empty; one above 800 keeps the last name.
	 */
	public void setScore(int score) {
		this.score = score;
		// Clearing first ensures a new score that exceeds no threshold does not keep the label
		// computed for an older score.
		setCredit(null);
		// 在设置积分的时候，按照不同的范围，给予对应的等级名称
		for (int i = 0; i < CreditLevels.levelNames.length; i++) {
			if (score > CreditLevels.scoreThresholds[i]) {
				setCredit("信用" + CreditLevels.levelNames[i]);
			}
		}
	}

	public void setThreeDimen(ThreeDimenInfo threeDimen) {
		this.threeDimen = threeDimen;
	}

	public void setTwoDimen(TwoDimenInfo twoDimen) {
		this.twoDimen = twoDimen;
	}

}
