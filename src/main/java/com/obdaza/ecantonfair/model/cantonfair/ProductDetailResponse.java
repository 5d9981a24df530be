/*
 * Detail response whose data is a list of ProductDetail beside the inherited status and message.
 */
package com.obdaza.ecantonfair.model.cantonfair;

import java.util.List;

/**
 * 产品详情响应
 */
public class ProductDetailResponse extends CantonfairResponse {
	private List<ProductDetail> data;

	public List<ProductDetail> getData() {
		return data;
	}
}
