/*
 * Adds a boolean put, which stores the value as the text "true" or "false" through the string put.
 */
package com.u8.sdk;

/**
 * The U8 SDK's parameters: the channel SDK's SDKParams, with boolean values as well.
 */
public class SDKParams extends com.ixdevel.mwsdk.internal.SDKParams {

    public SDKParams() {
        super();
    }

    public SDKParams(java.util.Map<String, String> properties) {
        super(properties);
    }

    public void put(String key, boolean value) {
        put(key, String.valueOf(value));
    }
}
