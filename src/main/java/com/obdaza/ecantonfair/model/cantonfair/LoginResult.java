/*
 * Login response: getData gives the UserInfo, which carries the session id.
 */
package com.obdaza.ecantonfair.model.cantonfair;

/**
 * 登录响应: the logged-in user with its session id.
 */
public class LoginResult extends CantonfairResponse {
	private UserInfo data;

	public UserInfo getData() {
		return data;
	}
}
