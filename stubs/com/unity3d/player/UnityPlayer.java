/*
 * Stand-in for the Unity engine's player, which is not rebuilt here: only what this project calls.
 * Each message to Unity is shown as one log line, "object method value", under the tag
 * UnitySendMessage, so that a run and a test can read it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String value) {
		Log.i("UnitySendMessage", gameObject + " " + method + " " + value);
	}
}
