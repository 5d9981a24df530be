/*
 * Full detail of one product: names, trade terms (FOB price, model, port, minimum order, monthly
 * capacity, payment) and the short text, all as text, plus picture urls and a list of Booth.
 */
package com.obdaza.ecantonfair.model.cantonfair;

import java.util.List;

/**
 * 产品详情 with its pictures and booths.
 */
public class ProductDetail {
	private int productId;
	private String productName;
	private String companyName;
	/**
	 * Kept as text, so it is shown exactly as received and is not parsed as a number.
	 */
	private String fobPrice;
	private String model;
	private String port;
	private String minOrder;
	private String monthCapacity;
	private String payment;
	private String shortDesc;
	private List<String> pics;
	private List<Booth> booths;

	public int getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getFobPrice() {
		return fobPrice;
	}

	public String getModel() {
		return model;
	}

	public String getPort() {
		return port;
	}

	public String getMinOrder() {
		return minOrder;
	}

	public String getMonthCapacity() {
		return monthCapacity;
	}

	public String getPayment() {
		return payment;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public List<String> getPics() {
		return pics;
	}

	public List<Booth> getBooths() {
		return booths;
	}
}
