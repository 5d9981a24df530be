/*
 * Country list response; data holds the countries beside the inherited status and message.
 */
package com.obdaza.ecantonfair.model.cantonfair;

import java.util.List;

/**
 * 国家列表响应
 */
public class CountryList extends CantonfairResponse {
	private List<Country> data;

	public List<Country> getData() {
		return data;
	}
}
