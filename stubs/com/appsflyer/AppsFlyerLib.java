/*
 * Stand-in for the AppsFlyer attribution SDK, which is not rebuilt here: it sends nothing anywhere,
 * keeps the app id and the dev key, and shows each call under the log tag AppsFlyer.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
	private static final AppsFlyerLib instance = new AppsFlyerLib();
	private String appId;
	private String devKey;

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void setAppId(String id) {
		appId = id;
		Log.i("AppsFlyer", "appId " + appId);
	}

	public void startTracking(Application application, String key) {
		devKey = key;
		Log.i("AppsFlyer", "startTracking " + application.getPackageName() + " appId " + appId + " devKey " + devKey);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i("AppsFlyer", "trackEvent " + eventName + " " + new TreeMap<String, Object>(eventValues));
	}
}
