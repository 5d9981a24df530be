/*
 * One country of a CountryList, with a numeric id and a name in each of two languages for a screen
 * to pick from.
 */
package com.obdaza.ecantonfair.model.cantonfair;

/**
 * 国家: id with English and Chinese names.
 */
public class Country {
	private int countryId;
	private String countryEnName;
	private String countryCnName;

	public int getCountryId() {
		return countryId;
	}

	public String getCountryEnName() {
		return countryEnName;
	}

	public String getCountryCnName() {
		return countryCnName;
	}
}
