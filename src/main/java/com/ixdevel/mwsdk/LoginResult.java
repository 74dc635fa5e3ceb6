/*
 * Carries the outcome of a login, where success means code 200. The factory methods fix the code,
 * while the public user fields and the age fields are assigned afterwards by whoever holds the
 * result.
 */
package com.ixdevel.mwsdk;

public class LoginResult {
	public String sdkUserId;
	public String sdkUserName;
	public String sdkToken;
	public String extensionJson;
	private int code;
	private String errorMsg;

	/**
	 * Both stay -1 until set, so -1 marks that no value was supplied.
	 */
	public int hasAdult = -1;
	public int userAge = -1;

	private LoginResult() {

	}

	public static LoginResult createFaileResult(int code, String errorMsg) {
		LoginResult result = new LoginResult();
		result.code = code;
		result.errorMsg = errorMsg;
		return result;
	}

	public static LoginResult createSuccessResult() {
		LoginResult result = new LoginResult();
		result.code = 200;
		return result;
	}

	public int getErrorCode() {
		return code;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public int getHasAdult() {
		return hasAdult;
	}

	public int getUserAge() {
		return userAge;
	}

	/**
	 * Depends only on code, so errorMsg plays no part in the decision.
	 */
	public boolean isSuccess() {
		return code == 200;
	}

	public void setHasAdult(int hasAdult) {
		this.hasAdult = hasAdult;
	}

	public void setUserAge(int userAge) {
		this.userAge = userAge;
	}

	@Override
	public String toString() {
		return String.format("[sdkUserId:%s, sdkUserName:%s, sdkToken:%s,hasAdult:%s,userAge:%s, extensionJson:%s, code:%s, msg:%s]",
				sdkUserId, sdkUserName, sdkToken, hasAdult, userAge, extensionJson, code, errorMsg);
	}

}
