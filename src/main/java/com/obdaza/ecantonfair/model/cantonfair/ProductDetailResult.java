/*
 * Pairs a code string with a ProductNewsDetail payload. toString appends Object's default
 * class-and-hash text, because the class only extends Object.
 */
package com.obdaza.ecantonfair.model.cantonfair;

import java.io.Serializable;

/**
 * 产品详情
 */
public class ProductDetailResult implements Serializable {
	/** 系统code **/
	private String code;
	/** 系统code消息具体信息 **/
	private ProductNewsDetail data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ProductNewsDetail getData() {
		return data;
	}

	public void setData(ProductNewsDetail data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ProductDetailResult [code=" + code + ", data=" + data + "]" + super.toString();
	}
}
