package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's UnityPlayer (the host, not to be had here): each message that a
 * plug-in sends to a game object is written to the log under the tag "Unity", one line a call.
 */
public class UnityPlayer {

    /**
     * Only logs, whereas Unity calls the named method on that game object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + " " + method + " " + message);
    }
}
