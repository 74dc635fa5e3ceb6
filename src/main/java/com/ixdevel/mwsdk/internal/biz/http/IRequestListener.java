/*
 * T is the type of the parsed answer: JSONObject for JsonCallBack and for the update statistics.
 */
package com.ixdevel.mwsdk.internal.biz.http;

/**
 * Gets the answer of a request: the answer's data, or its failure code and message.
 */
public interface IRequestListener<T> {
    void success(T result);

    void failed(int code, String msg);
}
