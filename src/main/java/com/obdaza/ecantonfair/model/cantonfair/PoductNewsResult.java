/*
 * One page of product news and the name of its category. Unlike the other responses it does not
 * extend CantonfairResponse, so it carries no status or message.
 */
package com.obdaza.ecantonfair.model.cantonfair;

import java.util.List;

/**
 * 新品资讯列表响应: one page of news and the name of their category.
 */
public class PoductNewsResult {
	private List<ProductNewsList> data;
	private String category;

	public List<ProductNewsList> getData() {
		return data;
	}

	public String getCategory() {
		return category;
	}

	@Override
	public String toString() {
		return "PoductNewsResult [category=" + category + ", data=" + data + "]";
	}
}
