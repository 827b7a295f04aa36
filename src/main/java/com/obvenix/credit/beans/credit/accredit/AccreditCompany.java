/*
 * Serializable record of one authorized organization whose dates are kept as strings, plus two
 * static comparators that order records by endDate. Both comparators parse endDate through the one
 * shared dateFormat and reduce the parsed dates to epoch milliseconds before comparing them. A
 * parse failure prints a stack trace and yields 0, so an unparsable record compares equal to
 * everything else.
 */
package com.obvenix.credit.beans.credit.accredit;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

public class AccreditCompany implements Serializable {

	private static final long serialVersionUID = -6376843214487458393L;
	
	/**
	 * Parses strings in the yyyy-MM-dd pattern using the default locale, and is shared by both
	 * comparators.
	 */
	private static final SimpleDateFormat dateFormat;
	
	static {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	}

	/**
	 * 创建日期
	 */
	private String createDate;
	/**
	 * 结束日期
	 */
	private String endDate;
	/**
	 * 公司图片链接地址
	 */
	private String imgUrl;
	/**
	 * 公司名称
	 */
	private String orgName;
	/**
	 * 剩余天数
	 */
	private int overDays;
	/**
	 * 开始日期
	 */
	private String startDate;

	public String getCreateDate() {
		return createDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getOrgName() {
		return orgName;
	}

	public int getOverDays() {
		return overDays;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setOverDays(int overDays) {
		this.overDays = overDays;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	/**
	 * Orders records by endDate with the earliest first.
	 */
	public static Comparator<AccreditCompany> ComparatorAsc = new Comparator<AccreditCompany>() {

		@Override
		public int compare(AccreditCompany lhs, AccreditCompany rhs) {
			return compareByEndDateAsc(lhs, rhs);
		}
		
		private int compareByEndDateAsc(AccreditCompany lhs, AccreditCompany rhs) {
			int flag = 0;

			try {
				long lhs1 = dateFormat.parse(lhs.getEndDate()).getTime();
				long rhs1 = dateFormat.parse(rhs.getEndDate()).getTime();
				// If lhs ends later than rhs, the result is 1 and lhs sorts after rhs; equal dates
				// leave flag at 0.
				if (rhs1 < lhs1) {
					flag = 1;
				} else if (rhs1 > lhs1) {
					flag = -1;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return flag;
		}
		
	};

	/**
	 * Orders records by endDate with the latest first, the mirror of ComparatorAsc.
	 */
	public static Comparator<AccreditCompany> ComparatorDesc = new Comparator<AccreditCompany>() {

		@Override
		public int compare(AccreditCompany lhs, AccreditCompany rhs) {
			return compareByEndDateDesc(lhs, rhs);
		}

		private int compareByEndDateDesc(AccreditCompany lhs,
				AccreditCompany rhs) {
			int flag = 0;

			try {
				long lhs1 = dateFormat.parse(lhs.getEndDate()).getTime();
				long rhs1 = dateFormat.parse(rhs.getEndDate()).getTime();
				// The signs are inverted relative to ComparatorAsc, so a record that ends later
				// gets -1 and sorts earlier.
				if (rhs1 < lhs1) {
					flag = -1;
				} else if (rhs1 > lhs1) {
					flag = 1;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return flag;
		}
	};

}
