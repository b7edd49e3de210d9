/*
 * Stand-in for the Unity engine's player activity under its older name, which the notification
 * opens; Unity is not rebuilt here.
 */
package com.unity3d.player;

public class UnityPlayerNativeActivity extends UnityPlayerActivity {
}
