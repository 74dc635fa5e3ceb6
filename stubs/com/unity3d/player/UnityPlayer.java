package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine (not the real engine): its view is an empty frame, and every
 * message sent to Unity is recorded and printed.
 */
public class UnityPlayer extends FrameLayout {

    /** Each message sent to Unity: {gameObject, method, message}. */
    public static final List<String[]> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
    }

    /**
     * Unlike Unity, no GameObject receives this; Unity calls the named method on the named
     * GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[]{gameObject, method, message});
        System.out.println("Unity <- " + gameObject + "." + method + " " + message);
    }
}
