/*
 * One row of a news list: the article's numeric id beside title, source, add time, summary and
 * photo url; toString gives only id and title.
 */
package com.obdaza.ecantonfair.model.cantonfair;

/**
 * 新品资讯列表项
 */
public class ProductNewsList {
	private int id;
	private String title;
	private String fromwhere;
	private String addtime;
	private String smallmemo;
	private String photo;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getFromwhere() {
		return fromwhere;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getSmallmemo() {
		return smallmemo;
	}

	public String getPhoto() {
		return photo;
	}

	@Override
	public String toString() {
		return "ProductNewsList [id=" + id + ", title=" + title + "]";
	}
}
