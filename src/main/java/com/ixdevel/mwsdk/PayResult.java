/*
 * Carries the outcome of a payment. The private constructor leaves only the two factories: one
 * sets code to 200 for success, the other sets the given code and message for failure. Order
 * numbers and extension are set afterwards through setters.
 */
package com.ixdevel.mwsdk;

public class PayResult {
	private int code;
	private String errorMsg;
	private String sdkOrder;
	private String cpOrder;
	private String extension;

	private PayResult() {

	}

	public static PayResult createFaileResult(int code, String errorMsg) {
		PayResult result = new PayResult();
		result.code = code;
		result.errorMsg = errorMsg;
		return result;
	}

	public static PayResult createSuccessResult() {
		PayResult result = new PayResult();
		result.code = 200;
		return result;
	}

	public String getCpOrder() {
		return cpOrder;
	}

	public int getErrorCode() {
		return code;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getExtension() {
		return extension;
	}

	public String getSdkOrder() {
		return sdkOrder;
	}

	public boolean isSuccess() {
		return code == 200;
	}

	public void setCpOrder(String cpOrder) {
		this.cpOrder = cpOrder;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setSdkOrder(String sdkOrder) {
		this.sdkOrder = sdkOrder;
	}

	/**
	 * Prints all five fields; unset strings appear as null, so a success result shows msg:null.
	 */
	@Override
	public String toString() {
		return String.format("code:%s, msg:%s, cpOrder:%s, sdkOrder:%s, ext:%s", code, errorMsg, cpOrder, sdkOrder, extension);
	}
}
