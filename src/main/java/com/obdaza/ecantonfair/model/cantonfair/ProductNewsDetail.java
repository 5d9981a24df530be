/*
 * One news article in full: source, add time, title, photo url, summary (smallmemo), category
 * fields and linked product ids. Serializable, so the whole article can be passed between screens.
 */
package com.obdaza.ecantonfair.model.cantonfair;

import java.io.Serializable;

/**
 * 新品资讯详情. bigclass and name are the category; product_id lists the linked products, comma separated.
 */
public class ProductNewsDetail implements Serializable {
	private String fromwhere;
	private String addtime;
	private String bigclass;
	private String title;
	private String photo;
	private String name;
	private String smallmemo;
	/**
	 * Splitting, e.g. "12,34" on commas gives the two ids "12" and "34".
	 */
	private String product_id;

	public String getFromwhere() {
		return fromwhere;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getBigclass() {
		return bigclass;
	}

	public String getTitle() {
		return title;
	}

	public String getPhoto() {
		return photo;
	}

	public String getName() {
		return name;
	}

	public String getSmallmemo() {
		return smallmemo;
	}

	public String getProduct_id() {
		return product_id;
	}

	@Override
	public String toString() {
		return "ProductNewsDetail [title=" + title + ", name=" + name + ", product_id=" + product_id + "]";
	}
}
