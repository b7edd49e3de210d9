/*
 * Runs the whole game-side flow once under Robolectric and prints what each step produces instead
 * of asserting. It launches AppsFlyerLuna, prepares the device facts the helpers read, then calls
 * the AlarmReceiver helpers in the order the Unity scripts would. Next it turns one scheduled
 * alarm into a notification, and finally sends one log to a local HTTP server.
 */
package com.calreza.Luna;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.vending.billing.BillingServiceStandIn;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.common.LogSender;
import com.galtevel.core.network.LogServerStandIn;
import com.ixdania.notification.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric is the host. Android launches the game's activity, then each helper is
 * called as the game's Unity scripts would. Run with: mvn -q test -Dtest=LunaExample
 */
@RunWith(RobolectricTestRunner.class)
public class LunaExample {

	@Test
	public void run() throws Exception {
		// Routes android.util.Log to the console, including the UnitySendMessage and AppsFlyer
		// lines, so the run can be read.
		ShadowLog.stream = System.out;
		AppsFlyerLuna activity = Robolectric.buildActivity(AppsFlyerLuna.class).setup().get();

		// The host's part: the app's signature, the device id, the network operator and the billing service.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[]{new Signature("3082019a30820103a003020102")};
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e71d04b8a");
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("45005");
		BillingServiceStandIn store = new BillingServiceStandIn();
		// Prices are in micros, one million per unit, so 1200000000 is 1,200 KRW.
		store.addProduct("gem_100", "₩1,200", "KRW", 1200000000L);
		// Binding an intent with this action and package yields this store, so initINAPP's bind
		// must use a matching intent to reach it.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), store);

		// The game's Unity scripts.
		AlarmReceiver.readOSinfo(0);
		AlarmReceiver.getMNC("");
		AlarmReceiver.getLocalIpAddress("");
		AlarmReceiver.initINAPP(0);
		// Running the main looper delivers the pending service connection before getSkuDetails
		// asks for a price.
		shadowOf(Looper.getMainLooper()).idle();
		AlarmReceiver.getSkuDetails("gem_100");
		AlarmReceiver.toggleHideyBar(0);
		AlarmReceiver.GetVer(0);
		AlarmReceiver.printKeyHash("");
		AlarmReceiver.GetINDataDirection("");
		AlarmReceiver.GetOutDataDirection("");
		AlarmReceiver.setAppId("luna-app");
		AlarmReceiver.StartTracking("luna-dev-key");
		AlarmReceiver.trackEvent_PURCHASE("gem_100", "KRW", "1200");
		AlarmReceiver.trackEvent_LV("12");
		AlarmReceiver.trackEvent_TUTORIAL("tutorial_1");
		System.out.println("CheckRooting: " + AlarmReceiver.CheckRooting());

		AlarmReceiver.startAlarm(8, "energy", "Luna", "Energy is full", 120);
		AlarmReceiver.startAlarm(7, "gift", "Luna", "Your gift is ready", 60);
		// Cancelling id 8 leaves only alarm 7, so the next scheduled alarm read below is the gift
		// one.
		AlarmReceiver.CancelAlarm(8);
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		// No time passes for the alarm: its saved broadcast intent is handed to a new receiver by
		// hand, which should post the notification listed next.
		new AlarmReceiver().onReceive(activity.getApplicationContext(), fired);
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / "
					+ n.extras.getString(Notification.EXTRA_TEXT) + ", opens "
					+ shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		}

		LogServerStandIn server = new LogServerStandIn();
		// start returns the server's URL with a free port chosen at random, and every log constant
		// must be set before send builds the log.
		CoreConstants.BaseURL.COMMON_LOG_URL = server.start();
		CoreConstants.PLATFORM_ID = 3;
		CoreConstants.GAME_ID = 41;
		CoreConstants.MARKET_ID = 5;
		CoreConstants.USER_KEY = "user-9";
		LogSender.send(activity, LogSender.ServiceType.FULL_BANNER, 77, LogSender.EventType.CLICK);
		// Waits up to 5 seconds for the POST, since the send may arrive from another thread; the
		// server prints the body it gets.
		server.nextBody(5000);
		server.stop();
	}
}
