/*
 * Company part of a user's info, of which only the name is kept; Serializable, so it can be put
 * into an Intent or Bundle.
 */
package com.obdaza.ecantonfair.model.cantonfair;

import java.io.Serializable;

/**
 * 公司
 */
public class Company implements Serializable {
	private String companyName;

	public String getCompanyName() {
		return companyName;
	}

	@Override
	public String toString() {
		return "Company [companyName=" + companyName + "]";
	}
}
