/*
 * User center response: the user sits one level down, as getData().getUserInfo(), and either step
 * is null when that part was not filled.
 */
package com.obdaza.ecantonfair.model.cantonfair;

/**
 * 用户中心响应: data holds the user's info.
 */
public class UserCenter extends CantonfairResponse {
	private UserCenterData data;

	public UserCenterData getData() {
		return data;
	}

	/** Holder of data.userInfo. */
	public static class UserCenterData {
		private UserInfo userInfo;

		public UserInfo getUserInfo() {
			return userInfo;
		}
	}
}
