/*
 * Read-only holder of one banner's picture and target page; having no setters, it gets its values
 * only from the code that fills its fields.
 */
package com.obdaza.ecantonfair.model.cantonfair;

/**
 * 广告: picture and the page it links to.
 */
public class Banners {
	private String photo;
	private String url;

	public String getPhoto() {
		return photo;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "Banners [photo=" + photo + ", url=" + url + "]";
	}
}
