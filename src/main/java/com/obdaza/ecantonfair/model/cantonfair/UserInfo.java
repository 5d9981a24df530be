/*
 * Profile of the logged-in user as the login and user center responses carry it: account, session,
 * country, name, gender, company and contacts. Only email and password have setters, so they are
 * the only fields that can change on an instance already built. toString leaves out password and
 * sessionId, so logging an instance does not print them.
 */
package com.obdaza.ecantonfair.model.cantonfair;

/**
 * 用户信息. email and password are also kept locally (PreferencesUtils); sessionId and userId come with the login.
 */
public class UserInfo {
	private String email;
	private String password;
	private String sessionId;
	private String userId;
	private String cantonfairId;
	private String countryCnName;
	private String countryEnName;
	private int countryId;
	private String firstName;
	private String lastName;
	/** 1 = male, 2 = female */
	private int gender;
	private Company company;
	private String telephone;
	private String skype;
	private String facebook;
	/** 头像 url */
	private String buyerPhoto;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getUserId() {
		return userId;
	}

	public String getCantonfairId() {
		return cantonfairId;
	}

	public String getCountryCnName() {
		return countryCnName;
	}

	public String getCountryEnName() {
		return countryEnName;
	}

	/**
	 * 0 when the field was not filled, the default of an int.
	 */
	public int getCountryId() {
		return countryId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	/**
	 * Returns 0 when the response had no gender, which is neither 1 nor 2.
	 */
	public int getGender() {
		return gender;
	}

	public Company getCompany() {
		return company;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getSkype() {
		return skype;
	}

	public String getFacebook() {
		return facebook;
	}

	public String getBuyerPhoto() {
		return buyerPhoto;
	}

	@Override
	public String toString() {
		return "UserInfo [email=" + email + ", userId=" + userId + ", cantonfairId=" + cantonfairId + ", countryId=" + countryId + ", firstName=" + firstName + ", lastName=" + lastName + ", gender=" + gender + ", company=" + company + ", telephone=" + telephone + ", skype=" + skype + ", facebook=" + facebook + ", buyerPhoto=" + buyerPhoto + "]";
	}
}
