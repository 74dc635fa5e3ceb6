package com.game.x6.sdk.bx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's ECPM data (not the real ad SDK): toString() is JSON with adPosID, ecpm
 * and adPlatformType.
 */
public class ECPMData {
    private final String adPosID;
    private final String ecpm;
    private final String adPlatformType;

    public ECPMData(String adPosID, String ecpm, String adPlatformType) {
        this.adPosID = adPosID;
        this.ecpm = ecpm;
        this.adPlatformType = adPlatformType;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("adPosID", adPosID).put("ecpm", ecpm)
                    .put("adPlatformType", adPlatformType).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
