/*
 * Keeps the channel value given at construction and returns it unchanged, null included.
 */
package com.ixdevel.mwsdk.internal.biz.channel;

import java.util.Map;

/**
 * The channel entry of the APK signing block: its channel value.
 */
public class ApkChannelInfo {
    private final String channel;

    public ApkChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
    }

    public String getValue() {
        return channel;
    }
}
