/*
 * Gathers the server base addresses, endpoint paths, query fragments and result codes used for
 * requests. Endpoint constants are paths relative to a base address. The PARAM_ and KEY_ fragments
 * end in "=", so the value is appended directly, while PARAM_ANDROID is already a complete pair.
 * The CODE_ constants are the result strings a response is compared against, so they must match
 * the server's text exactly.
 */
package com.obdaza.ecantonfair.utils;

/**
 * Every api address, params and result code setting.
 *
 */
public class RequestUtil {
   	
	public final static int PAGE_SIZE= 2;
	
    /** 服务地址 */
	public final static String HOST_URL = "http://api.tradeapp.example/";
	public final static String HOST_URL2 = "http://m.tradeapp.example/";
	/**
	 * Host name alone, without scheme or trailing slash, unlike HOST_URL.
	 */
	public final static String HOST="api.tradeapp.example";	
	
	/**
	 * Paths carry no leading slash because the base addresses end in one, so plain concatenation
	 * gives a full URL.
	 */
	public static final String AC_CONTRY_INFO = "newproapp/country.cf";
	public static final String AC_LOGIN = "newproapp/login";
	public static final String AC_LOGIN_OUT = "newproapp/logout.cf";
	public static final String AC_SIGNUP_SUBMIT = "newproapp/signup.cf";
	public final static String PARAM_ACCOUNT = "account=";
	public final static String PARAM_PASSWORD = "password=";
	public final static String PARAM_TOKEN= "token=";
	public final static String PARAM_ANDROID= "client=android";
	public final static String PARAM_TELEPHONE= "mobile=";
	/**
	 * Same value as KeyUtils.PHPSESSID.
	 */
	public static final String PHPSESSID = "PHPSESSID";
	/**
	 * Like the PARAM_ fragments, these take the value right after the "=", so KEY_PAGE plus 3
	 * gives "page=3".
	 */
	public final static String KEY_PAGE = "page=";
	public final static String KEY_PAGE_SIZE = "page_size=";
	public final static String KEY_PHOTO_SIZE = "photo_size=";
	
	public static final String AC_USER_CENTER_INFO_SAVE= "newproapp/accountmanager/saveUserInfo.cf";
	public static final String AC_USER_CENTER_INFO_GET= "newproapp/accountmanager/getUserInfo.cf";
	
	public final static String REQUEST_ERROR = "REQUEST_ERROR";
	public final static String AC_PRODUCT_PRAISE = "newproapp/product/praise.cf";
	
	public static final String AC_NEW_INDUSTRY_PRODUCT_LIST_GET = "newproapp/product/productlist.cf";
	public static final String AC_NEW_PRODUCT_INDUSTRY_LIST_GET = "newproapp/product/industry.cf";
	public static final String AC_PRODUCT_DETAIL_GET = "newproapp/product/products.cf";
	public static final String AC_PRODUCT_BOOTH = "newproapp/product/booth.cf";
	public static final String AC_ACCOUNT_VALIDATE = "newproapp/accountmanager/exists.cf";
	/**
	 * These paths already carry a query string after "?", so further parameters must be joined
	 * with "&" rather than starting a new "?".
	 */
	public static final String AC_PRODUCT_NEWS_LIST = "index.php?ac=api_list";
	public static final String AC_PRODUCT_NEWS_INDUSTRY_LIST_GET = "index.php?ac=index_getIndustryByNews";
	public static final String AC_PRODUCT_INQUIRE= "newproapp/product/inquire.cf";
	/**
	 * Starts with "?" and has no script name, so it is a bare query string appended directly to a
	 * base address.
	 */
	public static final String AC_PRODUCT_NEWS_DETAIL = "?ac=api_show";
	public static final String AC_GET_BANNERS= "index.php?ac=index_getBanners";
	/**
	 * Already a full URL, because HOST_URL is joined in as a constant expression. Unlike the other
	 * paths, it must not be prefixed with a base again.
	 */
	public static final String APP_UPLOAD_UPFACE= HOST_URL+"newproapp/fdfsupload/uploadSingleFile.cf?fieldname=uploadfile";
	/** 成功*/
	public final static String  CODE_SUCCESS ="SUCCESS";
	/** 具体失败原因*/
	public final static String  CODE_FAIL ="FAIL";
	/**
	 * Distinct from CODE_FAIL; a check against one does not match the other.
	 */
	public final static String  CODE_FAILED = "FAILED";
	/** 请求失败二次申请*/
	public final static String  CODE_ERROR_APPLY_AGAIN ="ERROR_APPLY_AGAIN";
	/** 没有关注过*/
	public final static String  CODE_ERROR_NO_ATTENTION = "ERROR_NO_ATTENTION";
	/** 非法参数*/
	public final static String  CODE_ERROR_ID_EMPTY = "ERROR_ID_EMPTY";
	/** 登录失败用户名不存在*/
	public final static String  CODE_USER_NOT_EXISTS = "USER_NOT_EXISTS";
	/** 密码错误*/
	public final static String  CODE_PASSWORD_ERROR = "PASSWORD_ERROR";
	/** 登录密码不能为空*/
	public final static String  CODE_PASSWORD_NOT_NULL = "PASSWORD_NOT_NULL";
	/** 电话号码不能为空*/
	public final static String  CODE_TELEPHONE_NOT_NULL = "TELEPHONE_NOT_NULL";
	/** 客户端不能为空*/
	public final static String  CODE_CLIENT_NOT_NULL = "CLIENT_NOT_NULL";
	/** 则该用户已经点亮该展位*/
	public final static String  CODE_CAN_LIGHTEN_SELF = "CAN_LIGHTEN_SELF";
	/** 该展位不允许自己点亮自己*/
	public final static String  CODE_NOT_LIGHTEN_PLACE = "NOT_LIGHTEN_PLACE";
	/** 请求无数据*/
	public final static  String CODE_NO_DATAS = "NO_DATAS";
	/** 请求该用户没有登录*/
	public final static String  CODE_NO_LOGIN = "NO_LOGIN";
	
    /** 无公司信息*/
    public final static  String CODE_COMPANYISNULL="COMPANYISNULL";
    /** 公司信息ID为空*/
    public final static  String CODE_EMPTYCOMPANYID="EMPTYCOMPANYID";
    /** 验证码错误*/
    public static final String CODE_CODEERROR = "CODEERROR";
    /** 手机号为空*/
    public static final String CODE_MOBILEEMPTY = "MOBILEEMPTY";
    /** 用户名不能空*/
    public static final String CODE_NAMEEMPTY = "NAMEEMPTY";
    /** 密码不能为空*/
    public static final String CODE_PWDEMPTY = "PWDEMPTY";
    /** 验证码发送次数过多*/
    public static final String CODE_SENDTOOMUCH = "SENDTOOMUCH";
    /** 用户没有登录*/
    public static final String CODE_USERNOTLOGIN = "USERNOTLOGIN";
    /** 点赞太快重复点赞*/
    public static final String CODE_REPEAT_DO = "REPEAT_DO";
    /** 操作太频繁*/
    public static final String CODE_TOFASTSEND = "TOFASTSEND";
    /** 账号已注册*/
    public static final String  CODE_ACCOUNT_HAVEREG = "ACCOUNT_HAVEREG";
    /** 已注册*/
    public static final String  CODE_HAVEREG = "HAVEREG";
    /** 未验证的手机号码*/
    public static final String  CODE_UNVALIDATEMOBILE = "UNVALIDATEMOBILE";
    /** 页面没有刷新*/
    public static final String  CODE_NO_NEWS_DATE = "NO_NEWS_DATE";
    /** 没有新增的点赞*/
    public static final String  CODE_NO_FANS_DATE = "NO_FANS_DATE";
    /** 页面没有刷新--请求没有间隔时间 */
    public static final String  CODE_ERROR_NO_DATE = "ERROR_NO_DATE";
    /** 无法添加链接 */
    public static final String CODE_ERROR_NO_LINK = "ERROR_NO_LINK"; 
    /** Token 验证失败 */
    public static final String CODE_TOKEN_ERROR = "TOKEN_ERROR";
}
