/*
 * One product row of a list page: id, picture urls, name, short text, the new flag and the praise
 * count. The flag is compared as text, e.g. "true", not parsed to a boolean.
 */
package com.obdaza.ecantonfair.model.cantonfair;

import java.util.List;

/**
 * 行业新品列表项. newProduct is the text "true" for a new product; praise is a count as text.
 */
public class NewProductListItem {
	private int productId;
	private List<String> pics;
	private String productName;
	private String shortDesc;
	private String newProduct;
	private String praise;

	public int getProductId() {
		return productId;
	}

	public List<String> getPics() {
		return pics;
	}

	public String getProductName() {
		return productName;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public String getNewProduct() {
		return newProduct;
	}

	public String getPraise() {
		return praise;
	}

	/**
	 * The only setter; the count stays text, so a caller adding one must parse and write it back,
	 * e.g. "12" becomes "13".
	 */
	public void setPraise(String praise) {
		this.praise = praise;
	}

	@Override
	public String toString() {
		return "NewProductListItem [productId=" + productId + ", productName=" + productName + ", newProduct=" + newProduct + ", praise=" + praise + ", pics=" + pics + "]";
	}
}
