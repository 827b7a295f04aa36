/*
 * Serializable detail of one judicial dishonesty record, with every field, including amount and
 * times, kept as a raw string. No field is parsed, checked or derived here, so any number or date
 * conversion falls to the code that reads these values.
 */
package com.obvenix.credit.beans.credit.auth.judi;

import java.io.Serializable;

/**
 * 司法认证信息【详细数据】
 */
public class JudiAuthInfoItem implements Serializable {

	private static final long serialVersionUID = 1206377621507093210L;

	/**
	 * 地址
	 */
	private String address;
	/**
	 * 撤诉真实性
	 */
	private String base;
	/**
	 * 失信单位
	 */
	private String basecompany;
	/**
	 * 案号
	 */
	private String casenum;
	/**
	 * 身份证
	 */
	private String cid;
	/**
	 * 失信名称
	 */
	private String concretesituation;
	/**
	 * 法院
	 */
	private String court;
	/**
	 * 金额
	 */
	private String money;
	/**
	 * 失信姓名
	 */
	private String name;
	/**
	 * 惩戒
	 */
	private String obligation;
	/**
	 * 履行
	 */
	private String performance;
	/**
	 * 发布时间【发布时间，需要转换，服务返回long值】
	 */
	private String posttime;
	/**
	 * 执行年月
	 */
	private String time;

	public String getAddress() {
		return address;
	}

	public String getBase() {
		return base;
	}

	public String getBasecompany() {
		return basecompany;
	}

	public String getCasenum() {
		return casenum;
	}

	/**
	 * Returned exactly as stored, with no formatting or masking applied.
	 */
	public String getCid() {
		return cid;
	}

	public String getConcretesituation() {
		return concretesituation;
	}

	public String getCourt() {
		return court;
	}

	/**
	 * Kept as text, so callers must parse it before any arithmetic, and an empty or malformed
	 * value has to be handled by them.
	 */
	public String getMoney() {
		return money;
	}

	public String getName() {
		return name;
	}

	public String getObligation() {
		return obligation;
	}

	public String getPerformance() {
		return performance;
	}

	/**
	 * The value arrives as a long but is held here as a string; turning it into a readable time is
	 * left to the caller.
	 */
	public String getPosttime() {
		return posttime;
	}

	/**
	 * Unlike posttime, this is an execution year-month string and is also returned unconverted.
	 */
	public String getTime() {
		return time;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public void setBasecompany(String basecompany) {
		this.basecompany = basecompany;
	}

	public void setCasenum(String casenum) {
		this.casenum = casenum;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setConcretesituation(String concretesituation) {
		this.concretesituation = concretesituation;
	}

	public void setCourt(String court) {
		this.court = court;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setObligation(String obligation) {
		this.obligation = obligation;
	}

	public void setPerformance(String performance) {
		this.performance = performance;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
