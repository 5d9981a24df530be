/*
 * Response carrying a list of SiteInfo. data starts as an empty list, so getData is non-null
 * unless setData(null) is called.
 */
package com.obdaza.ecantonfair.model.cantonfair;

import java.util.ArrayList;
import java.util.List;

public class SiteResponse extends CantonfairResponse {
	private List<SiteInfo> data = new ArrayList<SiteInfo>();

	public List<SiteInfo> getData() {
		return data;
	}

	public void setData(List<SiteInfo> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "SiteResponse [data=" + data + "]" + super.toString();
	}

}
