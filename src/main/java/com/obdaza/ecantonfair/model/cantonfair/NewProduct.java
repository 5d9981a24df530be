/*
 * Product record with scalar fields, five nested objects and plain getters and setters. It does no
 * validation or conversion. Because it is Serializable, Java serialization of an instance also
 * serializes supplier, company, category, supProductGroup and supProductDetail. Any of those that
 * are not Serializable make writing fail with NotSerializableException. Unset int flags read as 0
 * and unset references read as null.
 */
package com.obdaza.ecantonfair.model.cantonfair;

import java.io.Serializable;

/**
 * 最新产品详情
 */
public class NewProduct implements Serializable {
	/** 简短描述 **/
	private String shortDescription;
	/** 最近一次修改时间 **/
	private String updateTime;
	/** 所属供应商id **/
	private int supplierId;
	/** 所属分类id **/
	private int categoryId;
	/** 商品名称 **/
	private String productName;
	/** 商品开启状态 **/
	private int privacyStatus;
	/** 所属供应商信息 **/
	private Supplier supplier;
	/** 型号 **/
	private String model;
	/** 商品id **/
	private int productId;
	/** 商品图片信息 逗号分割 **/
	private String productImgs;
	/** 商品支付方式 **/
	private String payMethods;
	/** 商品所属公司信息 **/
	private Company company;
	/** 商品关键词 **/
	private String keywords;
	/** 是否显示展位 **/
	private int showCase;
	/** 商品所属分类信息 **/
	private Category category;
	/** 商品多图标识 **/
	private int manyImg;
	/** 商品最新标识 **/
	private int newest;
	/** 商品起运港 **/
	private String startPort;
	/** 商品是否线上 **/
	private int isOnline;
	/** 商品视频url **/
	private String videoUrl;
	/** 商品分组信息 **/
	private SupProductGroup supProductGroup;
	/** 商品详情 **/
	private SupProductDetail supProductDetail;
	/** 商品主要关键词 **/
	private String primaryKeyword;

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * supplierId and the supplier object are stored independently; setting one does not update the
	 * other.
	 */
	public int getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(int supplierId) {
		this.supplierId = supplierId;
	}

	/**
	 * Like supplierId, categoryId is not kept in step with the category object.
	 */
	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * privacyStatus is a raw int passed through unchanged, with no range check.
	 */
	public int getPrivacyStatus() {
		return privacyStatus;
	}

	public void setPrivacyStatus(int privacyStatus) {
		this.privacyStatus = privacyStatus;
	}

	public Supplier getSupplier() {
		return supplier;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	/**
	 * Returns the stored comma-separated string as is, so callers must split it themselves. For
	 * example, "a.jpg,b.jpg" holds two images.
	 */
	public String getProductImgs() {
		return productImgs;
	}

	public void setProductImgs(String productImgs) {
		this.productImgs = productImgs;
	}

	public String getPayMethods() {
		return payMethods;
	}

	public void setPayMethods(String payMethods) {
		this.payMethods = payMethods;
	}

	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	/**
	 * showCase, manyImg, newest and isOnline are int flags that this class never interprets.
	 */
	public int getShowCase() {
		return showCase;
	}

	public void setShowCase(int showCase) {
		this.showCase = showCase;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public int getManyImg() {
		return manyImg;
	}

	public void setManyImg(int manyImg) {
		this.manyImg = manyImg;
	}

	public int getNewest() {
		return newest;
	}

	public void setNewest(int newest) {
		this.newest = newest;
	}

	public String getStartPort() {
		return startPort;
	}

	public void setStartPort(String startPort) {
		this.startPort = startPort;
	}

	/**
	 * isOnline is returned exactly as set and defaults to 0.
	 */
	public int getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	/**
	 * The nested group and detail objects are returned by reference, so changes made through them
	 * affect this product.
	 */
	public SupProductGroup getSupProductGroup() {
		return supProductGroup;
	}

	public void setSupProductGroup(SupProductGroup supProductGroup) {
		this.supProductGroup = supProductGroup;
	}

	public SupProductDetail getSupProductDetail() {
		return supProductDetail;
	}

	public void setSupProductDetail(SupProductDetail supProductDetail) {
		this.supProductDetail = supProductDetail;
	}

	public String getPrimaryKeyword() {
		return primaryKeyword;
	}

	public void setPrimaryKeyword(String primaryKeyword) {
		this.primaryKeyword = primaryKeyword;
	}

	/**
	 * Builds the string by concatenating every field, including each nested object's toString, so
	 * its size grows with the nested data.
	 */
	@Override
	public String toString() {
		return "NewProduct [shortDescription=" + shortDescription + ", updateTime=" + updateTime + ", supplierId=" + supplierId + ", categoryId=" + categoryId + ", productName=" + productName + ", privacyStatus=" + privacyStatus + ", supplier=" + supplier + ", model=" + model + ", productId=" + productId + ", productImgs=" + productImgs + ", payMethods=" + payMethods + ", company=" + company + ", keywords=" + keywords + ", showCase=" + showCase + ", category=" + category + ", manyImg=" + manyImg + ", newest=" + newest + ", startPort=" + startPort + ", isOnline=" + isOnline + ", videoUrl=" + videoUrl + ", supProductGroup=" + supProductGroup + ", supProductDetail=" + supProductDetail + ", primaryKeyword=" + primaryKeyword + "]";
	}
}
