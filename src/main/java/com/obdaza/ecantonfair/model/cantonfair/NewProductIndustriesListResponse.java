/*
 * Response whose data field carries one NewProductIndustriesList; everything else comes from
 * CantonfairResponse.
 */
package com.obdaza.ecantonfair.model.cantonfair;

/**
 * 最新产品行业类别响应实体
 */
public class NewProductIndustriesListResponse extends CantonfairResponse {
	/** 最新产品行业类别实体 **/
	private NewProductIndustriesList data;

	public NewProductIndustriesList getData() {
		return data;
	}

	public void setData(NewProductIndustriesList data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "NewProductIndustriesListResponse [data=" + data + "]";
	}

}
