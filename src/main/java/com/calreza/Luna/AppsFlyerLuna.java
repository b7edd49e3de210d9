/*
 * Game activity built on UnityPlayerActivity. After Unity's own setup in onCreate it writes one
 * debug log line tagged "Unity", and onNewIntent only passes the intent on to the superclass.
 */
package com.calreza.Luna;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public class AppsFlyerLuna extends UnityPlayerActivity {

	public AppsFlyerLuna() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// call UnityPlayerActivity.onCreate()
		super.onCreate(savedInstanceState);

		Log.d("Unity", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAABBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBB");
	}

	 @Override
	 public void onNewIntent(Intent intent) {
	 super.onNewIntent(intent);
	
	 }

}
