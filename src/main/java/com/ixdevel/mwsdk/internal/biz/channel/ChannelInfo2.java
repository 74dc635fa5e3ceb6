package com.ixdevel.mwsdk.internal.biz.channel;

import java.util.Map;

/**
 * The channel entry of the APK signing block: its channel value.
 */
public class ChannelInfo2 {
    private final String channel;

    public ChannelInfo2(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
    }

    public String getValue() {
        return channel;
    }
}
