/*
 * Sends messages from Java to the Unity scene through UnityPlayer.UnitySendMessage.
 */
package common;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends events to Unity: the game object "UnityCommunicator" gets a message named after the event
 * whose text is JSON {"code":code,"data":payload} ("data" left out when there is none).
 */
public class UnityCommunicator {

    public static final String GAME_OBJECT = "UnityCommunicator";

    public static void CallUnity(EventEnum eventEnum, int code) {
        CallUnity(eventEnum, code, null);
    }

    public static void CallUnity(EventEnum eventEnum, int code, String data) {
        JSONObject message = new JSONObject();
        try {
            message.put("code", code);
            // putOpt skips a null value, so CallUnity(PLATFORM_CHANNEL_SDK, 1) sends {"code":1}.
            message.putOpt("data", data);
        } catch (JSONException e) {
            // A JSON error is only printed; the message is still sent with whatever was put.
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(GAME_OBJECT, eventEnum.name(), message.toString());
    }
}
