/*
 * Public string constants holding the request paths for the app's server calls, grouped into
 * registration, login, product and user-info calls. Each value starts with a slash and carries no
 * host.
 */
package com.obdaza.ecantonfair.utils.cantonfair;

/**
 * 广交会请求地址工具类
 */
public class CantonFairRequestUtil {
	public static final String AC_REGISTER = "/newproapp/signup.cf";// 注册地址
	public static final String AC_EMAIL_VALIDATE = "/newproapp/accountmanager/exists.cf";// 注册邮箱验证地址
	/**
	 * Unlike the other paths here, this one has no ".cf" suffix.
	 */
	public static final String AC_LOGIN = "/newproapp/login";// 登录地址

	public static final String AC_PRODUCT_PRAISE="/newproapp/product/praise.cf";
	public static final String AC_PRODUCT_INQUIRE="/newproapp/product/inquire.cf";
	public static final String AC_PRODUCT_DETAIL="/newproapp/product/products.cf";
	
	public static final String AC_PRODUCT_BOOTH="/newproapp/product/booth.cf";//参展商下的新产品
	public static final String AC_NEW_PRODUCT_LIST="/newproapp/product/productlist.cf";//新产品列表
	
	public static final String AC_USER_INFO_GET = "/newproapp/products/getUserInfo.cf";//获取用户个人信息
	public static final String AC_USER_INFO_SAVE = "/newproapp/saveUserInfo.cf";// 保存用户个人信息
	
}
