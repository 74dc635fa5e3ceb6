package com.ixdevel.mwsdk.internal.biz.channel;

import java.util.Map;

/**
 * The channel entry of the APK signing block: its channel value and the other keys.
 */
public class ChannelInfo2 {
    private final String channel;
    private final Map<String, String> extraInfo;

    public ChannelInfo2(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getValue() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
