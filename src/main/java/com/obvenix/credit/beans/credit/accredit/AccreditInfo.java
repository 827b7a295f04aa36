/*
 * Holds two lists of AccreditCompany, an invalid one and a valid one, whose getters never return
 * null.
 */
package com.obvenix.credit.beans.credit.accredit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccreditInfo implements Serializable {

	private static final long serialVersionUID = -3396582842091741755L;
	
	private List<AccreditCompany> vainAuthList;
	private List<AccreditCompany> validAuthList;

	/**
	 * When the field is null this returns a new empty list each time, and items added to that list
	 * are not stored in this object.
	 */
	public List<AccreditCompany> getVainAuthList() {
		return vainAuthList == null ? new ArrayList<AccreditCompany>()
				: vainAuthList;
	}

	public List<AccreditCompany> getValidAuthList() {
		return validAuthList == null ? new ArrayList<AccreditCompany>()
				: validAuthList;
	}

	public void setVainAuthList(List<AccreditCompany> vainAuthList) {
		this.vainAuthList = vainAuthList;
	}

	public void setValidAuthList(List<AccreditCompany> validAuthList) {
		this.validAuthList = validAuthList;
	}

}
