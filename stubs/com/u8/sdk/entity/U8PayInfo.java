package com.u8.sdk.entity;

import com.u8.sdk.PayParams;

import org.json.JSONObject;

/**
 * Stand-in for the U8 SDK's paid order (not the real U8 SDK): the pay parameters it was made from.
 */
public class U8PayInfo {
    private final PayParams payParams;

    public U8PayInfo(PayParams payParams) {
        this.payParams = payParams;
    }

    public JSONObject toJsonObject() {
        return payParams.toJson();
    }
}
