/*
 * Holds a client token returned by the token endpoint: the token string, its expires value, an
 * optional API URL (empty when absent) and a due time.
 */
package com.jalnonix.app;

/**
 * 类目 : 应用程序管理
 * 功能 ：client Token
 **/
public class XIAccessToken {

	private String accessToken;
	private long expires_In;
	private String apiUrl;

	/**
	 * XAuthorization.findToken compares this against the current epoch seconds, and reaching it
	 * forces a new token request.
	 */
	private long dueTime;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getExpires_In() {
		return expires_In;
	}

	public void setExpires_In(long expires_In) {
		this.expires_In = expires_In;
	}

	public long getDueTime() {
		return dueTime;
	}

	public void setDueTime(long dueTime) {
		this.dueTime = dueTime;
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

}
