/*
 * Wraps Android SharedPreferences for three stores named after the package. The bare package name
 * holds settings, the cached province and city JSON and the visible screen's class name. The name
 * plus "_userinfo" holds the session id, user id and account, and the name plus "_click" holds the
 * clicked product id. Every method fetches its store anew through the given Context, so no call
 * order is needed. Writes use commit, which saves synchronously and whose result is ignored.
 * Clearing writes an empty string rather than removing the key.
 */
package com.obdaza.ecantonfair.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdaza.ecantonfair.model.cantonfair.UserInfo;

public class PreferencesUtils {
    /**
     * Every method that uses this field assigns it before reading it, so it never carries state
     * from one call to the next.
     */
    private static SharedPreferences mShareConfig;

    /**
     * 判断是否用户可以登录显示登录
     * 
     * @param mContext
     * @return true 已经登录 false 没有登录
     */
	public static boolean isLogin(Context mContext) {
		// Loads the package-named store into mShareConfig; nothing is read from it here.
		mShareConfig = mContext.getSharedPreferences(mContext.getPackageName(),
				Context.MODE_MULTI_PROCESS);
		return false;

	}

	/**
	 * 储存个人的信息
	 * 
	 * @param mContext
	 */
	public static <T> void addConfigInfo(Context mContext, String key, T Value) {
		// Nothing is written when StringHelper.notNull rejects Value. Only String, Long, Boolean
		// and Integer are stored; any other type reaches commit with no change. For strings both
		// key and value are trimmed, so " key " and "key" hit one entry for strings but two for
		// the other types.
		if (StringHelper.notNull(Value)) {
			mShareConfig = mContext.getSharedPreferences(
					mContext.getPackageName(), Context.MODE_MULTI_PROCESS);

			SharedPreferences.Editor conEdit = mShareConfig.edit();
			if (Value instanceof String) {
				conEdit.putString(key.trim(), ((String) Value).trim());
			} else if (Value instanceof Long) {
				conEdit.putLong(key, (Long) Value);
			} else if (Value instanceof Boolean) {
				conEdit.putBoolean(key, (Boolean) Value);
			} else if (Value instanceof Integer) {
				conEdit.putInt(key, (Integer) Value);
			}
			conEdit.commit();
		}
	}

	/**
	 * 通过KEY 获取相应的值
	 * 
	 * @param mContext
	 * @param key
	 */
	public static <T> T getValueByKey(Context mContext, String key,
			Class<T> tClass) {
		T value = null;
		// A key rejected by StringHelper.notNull, or a tClass other than the four handled, gives
		// null. Missing entries read as "", 0L or 0, and a missing Boolean reads as true.
		if (StringHelper.notNull(key)) {
			mShareConfig = mContext.getSharedPreferences(
					mContext.getPackageName(), Context.MODE_MULTI_PROCESS);
			if (mShareConfig != null) {
				// tClass must match the type that was stored, because SharedPreferences throws
				// ClassCastException on a type mismatch.
				if (tClass.equals(String.class)) {
					value = tClass.cast(mShareConfig.getString(key, ""));
				} else if (tClass.equals(Long.class)) {
					value = tClass.cast(mShareConfig.getLong(key, 0L));
				} else if (tClass.equals(Boolean.class)) {
					value = tClass.cast(mShareConfig.getBoolean(key, true));
				} else if (tClass.equals(Integer.class)) {
					value = tClass.cast(mShareConfig.getInt(key, 0));
				}
			}
		}
		return value;
	}

	/**
	 * Stores the session id in the "_userinfo" store beside the user id and account. getSession
	 * reads it back with "" as the default, and clearSession overwrites it with "".
	 */
	public static void saveSession(Context mContext, String session_id) {
		SharedPreferences sharedata = mContext.getSharedPreferences(mContext
				.getPackageName() + "_userinfo", Context.MODE_MULTI_PROCESS);
		if (StringHelper.notNull(sharedata)) {
			SharedPreferences.Editor edit = sharedata.edit();
			edit.putString(KeyUtils.PHPSESSID, session_id);
			edit.commit();
		}
	}

	public static String getSession(Context mContext) {
		SharedPreferences sharedata = mContext.getSharedPreferences(mContext
				.getPackageName() + "_userinfo", Context.MODE_MULTI_PROCESS);
		return sharedata.getString(KeyUtils.PHPSESSID, "");
	}

	public static void clearSession(Context mContext) {
		SharedPreferences sharedata = mContext.getSharedPreferences(mContext
				.getPackageName() + "_userinfo", Context.MODE_MULTI_PROCESS);
		if (StringHelper.notNull(sharedata)) {
			SharedPreferences.Editor edit = sharedata.edit();
			edit.putString(KeyUtils.PHPSESSID, "");
			edit.commit();
		}

	}

	/**
	 * 储存用户的USERID
	 * 
	 * @param mContext
	 */
	public static void saveUserId(Context mContext, String userId) {
		mShareConfig = mContext.getSharedPreferences(mContext.getPackageName()
				+ "_userinfo", Context.MODE_MULTI_PROCESS);
		if (StringHelper.notNull(mShareConfig)) {
			SharedPreferences.Editor edit = mShareConfig.edit();
			edit.putString(KeyUtils.USER_ID, userId);
			edit.commit();
		}
	}

	/**
	 * 获取用户的USERID
	 * 
	 * @param mContext
	 */
	public static String getUserId(Context mContext) {
		mShareConfig = mContext.getSharedPreferences(mContext
				.getPackageName() + "_userinfo",
				Context.MODE_MULTI_PROCESS);
		// Returns "" both when no id was ever saved and after clearUserId, so an empty result
		// covers both cases.
		return mShareConfig.getString(KeyUtils.USER_ID, "");
	}

	/**
	 * 清除用户ID
	 * 
	 * @param mContext
	 */
	public static void clearUserId(Context mContext) {
		mShareConfig = mContext.getSharedPreferences(
				mContext.getPackageName() + "_userinfo", Context.MODE_MULTI_PROCESS);
		if (StringHelper.notNull(mShareConfig)) {
			SharedPreferences.Editor edit = mShareConfig.edit();
			edit.putString(KeyUtils.USER_ID, "");
			edit.commit();
		}
	}

	public static void saveClickId(Context mContext, String clickIdStr) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				mContext.getPackageName() + "_click",
				Context.MODE_MULTI_PROCESS);
		if (StringHelper.notNull(sharedPreferences)) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			// The click id is kept under KeyUtils.PRODUCT_ID, but in the "_click" store, apart
			// from the package-named store that addConfigInfo writes.
			edit.putString(KeyUtils.PRODUCT_ID, clickIdStr);
			edit.commit();
		}
	}

	public static String getClickId(Context mContext) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				mContext.getPackageName() + "_click",
				Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getString(KeyUtils.PRODUCT_ID, "");
	}

	public static void clearClickId(Context mContext) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				mContext.getPackageName() + "_click", Context.MODE_MULTI_PROCESS);
		if (StringHelper.notNull(sharedPreferences)) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putString(KeyUtils.PRODUCT_ID, "");
			edit.commit();
		}
	}

	/**
	 * 保存用户信息到文件
	 * 
	 */
	public static void saveUserInfo(Context mContext, UserInfo user) {

		SharedPreferences sharedata = mContext.getSharedPreferences(mContext
				.getPackageName() + "_userinfo", Context.MODE_MULTI_PROCESS);

		if (StringHelper.notNull(sharedata)) {
			SharedPreferences.Editor edit = sharedata.edit();
			// Only the email is saved, under USER_ACCOUNT, and any stored PASSWORD is removed in
			// the same commit.
			edit.putString(KeyUtils.USER_ACCOUNT, user.getEmail());
			edit.remove(KeyUtils.PASSWORD);
			edit.commit();
		}
	}

	/**
	 * 获取本地保存用户信息
	 * 
	 */
	public static UserInfo getUserInfo(Context mContext) {
		SharedPreferences sharedata = mContext.getSharedPreferences(mContext
				.getPackageName() + "_userinfo", Context.MODE_MULTI_PROCESS);

		UserInfo user = new UserInfo();
		user.setEmail(sharedata.getString(KeyUtils.USER_ACCOUNT, ""));
		// saveUserInfo removes PASSWORD and clearUserInfo blanks it, so after either call the
		// password read here is "".
		user.setPassword(sharedata.getString(KeyUtils.PASSWORD, ""));
		return user;
	}

	/**
	 * 清除用户信息
	 * 
	 * @param mContext
	 */
	public static void clearUserInfo(Context mContext) {
		SharedPreferences sharedata = mContext.getSharedPreferences(mContext
				.getPackageName() + "_userinfo", Context.MODE_MULTI_PROCESS);
		if (StringHelper.notNull(sharedata)) {
			SharedPreferences.Editor edit = sharedata.edit();
			edit.putString(KeyUtils.USER_ACCOUNT, "");
			edit.putString(KeyUtils.PASSWORD, "");
			edit.commit();
		}
	}

	/**
	 * 是否请求数据需要网络检查
	 * 
	 * @param mContext
	 */
	public static void setIfNetworkCheck(Context mContext, boolean ifcheck) {
		mShareConfig = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_MULTI_PROCESS);
		if (StringHelper.notNull(mShareConfig)) {
			SharedPreferences.Editor edit = mShareConfig.edit();
			// Read back by getIfNetworkCheck, which treats a missing entry as false.
			edit.putBoolean(KeyUtils.IF_CHECK_NETWORK, ifcheck);
			edit.commit();
		}
	}

	public static Boolean getIfNetworkCheck(Context mContext) {
		mShareConfig = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_MULTI_PROCESS);
		return mShareConfig.getBoolean(KeyUtils.IF_CHECK_NETWORK, false);
	}

	/*************** 跳转登录相关设置 *****************************************************/
	// 保存当前可见的Activity
	public static void saveTopActivityName(Context mContext, String className) {
		mShareConfig = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_MULTI_PROCESS);
		if (CommonUtils.notNull(mShareConfig)) {
			SharedPreferences.Editor conEdit = mShareConfig.edit();
			// getTopActivityName returns "" when nothing was saved, so callers must handle an
			// empty class name.
			conEdit.putString(KeyUtils.TOP_ACTIVITY_CLASS, className);
			conEdit.commit();
		}
	}

	// 需要登录跳转的时候获取对应的名字
	public static String getTopActivityName(Context mContext) {
		mShareConfig = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_MULTI_PROCESS);
		return CommonUtils.notNull(mShareConfig) ? mShareConfig.getString(
				KeyUtils.TOP_ACTIVITY_CLASS, "") : "";
	}

	/*************** 跳转登录相关设置 结束 *****************************************************/

	/**
	 * 保存省份JSON缓存
	 * 
	 * @param mContext
	 * @param JsonString
	 */
	public static void saveProvinceJson(Context mContext, String JsonString) {

		mShareConfig = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_MULTI_PROCESS);
		if (CommonUtils.notNull(mShareConfig)) {
			SharedPreferences.Editor conEdit = mShareConfig.edit();
			// getProviceJson returns "" when nothing has been cached, so callers cannot tell a
			// missing cache from a saved empty string.
			conEdit.putString(KeyUtils.PROVINCE_JSON, JsonString);
			conEdit.commit();
		}

	}

	public static String getProviceJson(Context mContext) {
		mShareConfig = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_MULTI_PROCESS);
		return CommonUtils.notNull(mShareConfig) ? mShareConfig.getString(
				KeyUtils.PROVINCE_JSON, "") : "";
	}

	/**
	 * 保存城市JSON缓存
	 * 
	 * @param mContext
	 * @param JsonString
	 */
	public static void saveCityJson(Context mContext, String JsonString) {
		mShareConfig = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_MULTI_PROCESS);
		if (CommonUtils.notNull(mShareConfig)) {
			SharedPreferences.Editor conEdit = mShareConfig.edit();
			// Same scheme as the province cache, under CITY_JSON; getCityJson also defaults to "".
			conEdit.putString(KeyUtils.CITY_JSON, JsonString);
			conEdit.commit();
		}

	}

	// 从本地获取城市列表JSON 缓存
	public static String getCityJson(Context mContext) {
		mShareConfig = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_MULTI_PROCESS);
		return CommonUtils.notNull(mShareConfig) ? mShareConfig.getString(
				KeyUtils.CITY_JSON, "") : "";
	}
}
