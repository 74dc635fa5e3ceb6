/*
 * Holds the outcome of a synchronous request. code is the server's code field or a negative local
 * error code set by OkHttpManager, msg is its message, and result is the payload, filled only for
 * code 200.
 */
package com.ixdevel.mwsdk.internal.biz.http;

/**
 * 请求返回结果
 */
public class RequestSyncResult<Result> {

	public int code;

	public String msg;

	public Result result;

    /**
     * 请求是否成功
     *
     * @return true:成功，false:失败
     */
    public boolean isSuccess() {
        return code == 200;
    }

    @Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(" RequestSyncResult").append(": ");
		builder.append("code").append("_").append(code).append(", ");
		builder.append("msg").append("_").append(msg).append(", ");
		builder.append("obj").append("_").append(result);
		return builder.toString();
	}
}
