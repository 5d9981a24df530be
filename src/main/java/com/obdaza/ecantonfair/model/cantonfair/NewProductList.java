/*
 * One page of products: data holds the items and page the paging info. toString appends the
 * inherited status and message after data and page, so a logged page shows both.
 */
package com.obdaza.ecantonfair.model.cantonfair;

import java.util.List;

/**
 * 行业新品列表响应: one page of products and the paging info.
 */
public class NewProductList extends CantonfairResponse {
	private List<NewProductListItem> data;
	/**
	 * Null until filled, so getPage().getTotal() needs a check first.
	 */
	private PageInfo page;

	public List<NewProductListItem> getData() {
		return data;
	}

	public PageInfo getPage() {
		return page;
	}

	@Override
	public String toString() {
		return "NewProductList [data=" + data + ", page=" + page + "]" + super.toString();
	}

	/** Paging info: total is the number of pages. */
	public static class PageInfo {
		private int total;

		public int getTotal() {
			return total;
		}

		@Override
		public String toString() {
			return "PageInfo [total=" + total + "]";
		}
	}
}
