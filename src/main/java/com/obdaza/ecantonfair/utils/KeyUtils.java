/*
 * Collects the string keys shared across the app in one place, so that the code writing a value
 * and the code reading it agree on its name. PreferencesUtils uses PHPSESSID, USER_ID, PRODUCT_ID,
 * USER_ACCOUNT, PASSWORD, IF_CHECK_NETWORK, TOP_ACTIVITY_CLASS, PROVINCE_JSON and CITY_JSON as
 * SharedPreferences keys. Changing one of those values leaves data saved under the old key unread.
 */
package com.obdaza.ecantonfair.utils;

public class KeyUtils {
	public static final String BOOLEAN = "BOOLEAN";
	public static final String COLLECTION = "COLLECTION";
	public static final String COMPANY = "COMPANY";
	public static final String BUILDING = "BUILDING";
	public static final String COMPANY_ADDRESS = "COMPANY_ADDRESS";
	public static final String COMMONOBJ = "COMMONOBJ";

	/** 产品Id */
	public final static String PRODUCT_ID = "PRODUCT_ID";

	/** 行业Id */
	public final static String INDUSTRY_ID = "INDUSTRY_ID";
	public final static String SON_INDUSTRY_ID = "SON_INDUSTRY_ID";
	/** 行业名称 */
	public final static String INDUSTRY_NAME = "INDUSTRY_NAME";

	public final static String USER_SEX = "USER_SEX";
	public final static String USER_TOKEN = "USER_TOKEN";
	/** 用户ID */
	public final static String USER_ID = "USER_ID";
	/** 用户账号 */
	public final static String USER_ACCOUNT = "USER_ACCOUNT";
	/**
	 * saveUserInfo removes this entry and clearUserInfo blanks it, so after either call
	 * getUserInfo reads an empty password.
	 */
	public final static String PASSWORD = "PASSWORD";
	public final static String USER_PASSWORD = "USER_PASSWORD";
	public final static String USER_TRUE_NAME = "USER_TRUE_NAME";
	public final static String USER_AREA = "USER_AREA";
	public final static String USER_INTRODUCE = "USER_INTRODUCE";
	public final static String USER_MOBILE = "USER_MOBILE";
	public final static String USER_COMPANY_ID = "USER_COMPANY_ID";
	// 公司类型
	public final static String USER_COMPANY_TYPE = "USER_COMPANY_TYPE";
	public final static String USER_JOIN_COUNT = "USER_JOIN_COUNT";
	public final static String USER_IS_JOIN = "USER_IS_JOIN";
	public final static String POSITION = "POSITION";
	// 用户昵称
	public final static String USER_NICKNAME = "USER_NICKNAME";
	// 用户头像
	public final static String USER_AVATAR = "USER_AVATAR";
	public final static String TITLE = "TITLE";
	public final static String TYPE = "TYPE";
	public final static String PAGE = "PAGE";
	public final static String USER = "USER";
	public final static String MOBILE = "MOBILE";
	public final static String IMAGE_PATH = "IMAGE_PATH";
	public final static String IMAGE_PATH_LIST = "IMAGE_PATH_LIST";
	public final static String WEBVIEW_URL = "WEBVIEW_URL";
	public final static String CITY = "CITY";
	/** 城市JSON 保存Key */
	public final static String CITY_JSON = "CITY_JSON";
	/** 省份JSON 保存Key */
	public final static String PROVINCE_JSON = "PROVINCE_JSON";
	public final static String RECOMMENDATION_ID = "RECOMMENDATION_ID";
	/**
	 * Unlike most keys here, the value is lower case and differs from the constant's name, so
	 * WEBVIEW_URL_KEY and WEBVIEW_URL are two distinct keys.
	 */
	public static final String SEND_MESSAGE_KEY = "new_message";
	public static final String WEBVIEW_URL_KEY = "webview_url";
	/** 保存用户名密码 */
	public static final String IS_PWD_REMEMBER = "IS_PWD_REMEMBER";
	/** 当前可见的Activity类名 */
	public final static String TOP_ACTIVITY_CLASS = "TOP_ACTIVITY_CLASS";
	public static final String LOGIN_TRIGGER = "LOGIN_TRIGGER";
	/** 需要登录参数 */
	public final static String PARAMETER = "PARAMETER";
	public final static String USER_USERNAME = "USER_USERNAME";
	/** 公司名称 */
	public final static String COMPANY_NAME = "COMPANY_NAME";
	/** 公司标题 */
	public final static String COMPANY_TITLE = "COMPANY_TITLE";
	/** 公司Logo */
	public final static String COMPANY_LOGO = "COMPANY_LOGO";
	/** 公司Id */
	public final static String COMPANY_ID = "COMPANY_ID";
	public final static String COMPANY_MANAGER_AUTH = "COMPANY_MANAGER_AUTH";
	/** 是否检查网络链接 */
	public final static String IF_CHECK_NETWORK = "if_check_network";
	/** 保持http连接 */
	public final static String HTTP_KEEP_ALIVE = "HTTP_KEEP_ALIVE";

	/**
	 * Same value as RequestUtil.PHPSESSID; PreferencesUtils stores the session id under this one.
	 */
	public static final String PHPSESSID = "PHPSESSID";

}
