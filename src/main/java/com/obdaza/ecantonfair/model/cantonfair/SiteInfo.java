/*
 * Read-only service point with name and area, both text; toString lists both for logs.
 */
package com.obdaza.ecantonfair.model.cantonfair;

/**
 * 产品服务点: name and area.
 */
public class SiteInfo {
	private String name;
	private String area;

	public String getName() {
		return name;
	}

	public String getArea() {
		return area;
	}

	@Override
	public String toString() {
		return "SiteInfo [name=" + name + ", area=" + area + "]";
	}
}
