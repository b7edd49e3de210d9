/*
 * Drives each static AlarmReceiver helper against a launched AppsFlyerLuna under Robolectric and
 * checks what the helper leaves behind: scheduled alarms, posted notifications, window flags or
 * messages to Unity. Messages to Unity appear as UnitySendMessage log lines, which sent() splits
 * back into values. launch installs a fixed four-byte signature so that hash() can compute the
 * expected key hashes, and appsFlyerLog() reads the AppsFlyer tag's lines in order.
 */
package com.ixdania.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;

import com.android.vending.billing.BillingServiceStandIn;
import com.calreza.Luna.AppsFlyerLuna;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
	/**
	 * These bytes feed both the installed signature and the expected hashes, so changing them
	 * keeps the two in step.
	 */
	private static final byte[] CERT = {1, 2, 3, 4};
	private AppsFlyerLuna activity;
	private AlarmManager alarms;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(AppsFlyerLuna.class).setup().get();
		alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Replaces the package's signatures, so the certificate helpers hash CERT and not whatever
		// Robolectric supplies.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[]{new Signature(CERT)};
	}

	/** The values that reached Unity for the given callback, in order. */
	private static List<String> sent(String method) {
		List<String> values = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
			// The limit of three parts keeps a value with spaces, such as cpuinfo, whole in
			// parts[2]; "AndroidManager ReadMNC 45005" gives 45005.
			String[] parts = item.msg.split(" ", 3);
			if (parts[0].equals("AndroidManager") && parts[1].equals(method)) {
				values.add(parts[2]);
			}
		}
		return values;
	}

	private static String hash(String algorithm) throws Exception {
		// Base64.DEFAULT wraps lines and ends with a newline, so the helpers' values must match
		// that form exactly.
		return Base64.encodeToString(MessageDigest.getInstance(algorithm).digest(CERT), Base64.DEFAULT);
	}

	private static List<String> appsFlyerLog() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer")) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void startAlarmSchedulesABroadcastToTheReceiver() {
		long before = System.currentTimeMillis();
		AlarmReceiver.startAlarm(7, "gift", "Luna", "Your gift is ready", 3600);

		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The trigger must fall between the clock readings before and after the call, each plus
		// 3600 seconds, so the delay is taken in seconds from wall-clock now.
		assertTrue(alarm.getTriggerAtMs() >= before + 3600 * 1000L && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 3600 * 1000L);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals("gift", fired.getStringExtra("name"));
		assertEquals("Luna", fired.getStringExtra("title"));
		assertEquals("Your gift is ready", fired.getStringExtra("label"));

		// Reusing id 7 must replace the first alarm, not add a second one, and the new extras must
		// win.
		AlarmReceiver.startAlarm(7, "energy", "Luna", "Energy is full", 60);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("energy", fired.getStringExtra("name"));
		assertEquals("Energy is full", fired.getStringExtra("label"));
	}

	@Test
	public void cancelAlarmRemovesOnlyThatAlarm() {
		AlarmReceiver.startAlarm(7, "gift", "Luna", "Your gift is ready", 60);
		AlarmReceiver.startAlarm(8, "energy", "Luna", "Energy is full", 120);
		AlarmReceiver.CancelAlarm(7);

		List<ScheduledAlarm> left = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, left.size());
		assertEquals("energy", shadowOf(left.get(0).operation).getSavedIntent().getStringExtra("name"));
	}

	@Test
	public void firedAlarmPostsANotificationThatOpensThePlayer() {
		AlarmReceiver.startAlarm(7, "gift", "Luna", "Your gift is ready", 1);
		Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		new AlarmReceiver().onReceive(activity.getApplicationContext(), fired);

		List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals("Luna", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your gift is ready", n.extras.getString(Notification.EXTRA_TEXT));
		// getIdentifier returns 0 when the drawable is missing, so the next check proves
		// luna_pushicon exists.
		assertEquals(activity.getResources().getIdentifier("luna_pushicon", "drawable", activity.getPackageName()), n.icon);
		assertNotEquals(0, n.icon);
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// Tapping the notification opens UnityPlayerNativeActivity, not the launched
		// AppsFlyerLuna.
		assertEquals(UnityPlayerNativeActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void readOSinfoSendsTheCpuInfo() throws Exception {
		AlarmReceiver.readOSinfo(0);
		// the clock speed may change between two reads
		String cpuinfo = new String(Files.readAllBytes(Paths.get("/proc/cpuinfo"))).replace("\0", "");
		List<String> info = sent("CheckAndroidInfo");
		assertEquals(1, info.size());
		// "cpu MHz.*" clears each such line from the label to its end, since dot does not cross
		// newlines; the file copy also has its NUL characters removed first.
		assertEquals(cpuinfo.replaceAll("cpu MHz.*", ""), info.get(0).replaceAll("cpu MHz.*", ""));
	}

	@Test
	public void getMNCSendsTheOperatorThenTheCertificateHash() throws Exception {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("45005");
		AlarmReceiver.getMNC("");
		assertEquals(Collections.singletonList("45005"), sent("ReadMNC"));
		// Java's providers treat "SHA" as an alias of SHA-1, so ReadCERT here and printKeyHash
		// below are expected to send the same text.
		assertEquals(Collections.singletonList(hash("SHA1")), sent("ReadCERT"));
	}

	@Test
	public void getLocalIpAddressSendsAnAddressOfThisMachine() throws Exception {
		AlarmReceiver.getLocalIpAddress("");
		String ip = sent("ReadLocalIPAddress").get(0);
		// N/A is accepted only when every address on every interface is loopback; otherwise the
		// sent address must be non-loopback and belong to a local interface.
		if (ip.equals("N/A")) {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(intf.getInetAddresses())) {
					assertTrue(address.isLoopbackAddress());
				}
			}
		} else {
			InetAddress address = InetAddress.getByName(ip);
			assertFalse(address.isLoopbackAddress());
			assertNotNull(NetworkInterface.getByInetAddress(address));
		}
	}

	@Test
	public void getSkuDetailsSendsTheStoresPriceOfAHeldProductOnly() throws Exception {
		BillingServiceStandIn store = new BillingServiceStandIn();
		store.addProduct("gem_100", "₩1,200", "KRW", 1200000000L);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				bind, new ComponentName("com.android.vending", "InAppBillingService"), store);
		AlarmReceiver.initINAPP(0);
		// Runs the main looper so that the bind's connection arrives before any price is asked.
		shadowOf(Looper.getMainLooper()).idle();

		AlarmReceiver.getSkuDetails("gem_100");
		AlarmReceiver.getSkuDetails("gem_999");
		// Only the held product answers, and gem_999 yields nothing. The value joins productId,
		// price, currency code and micros with @.
		assertEquals(Collections.singletonList("gem_100@₩1,200@KRW@1200000000"), sent("getSkuDetails"));

		// After disconnection the helper must send nothing, so the count stays at 1.
		AlarmReceiver.mServiceConn.onServiceDisconnected(new ComponentName("com.android.vending", "InAppBillingService"));
		AlarmReceiver.getSkuDetails("gem_100");
		assertEquals(1, sent("getSkuDetails").size());
	}

	@Test
	public void toggleHideyBarHidesTheBarsImmersively() {
		AlarmReceiver.toggleHideyBar(0);
		// Sticky immersive mode is expected together with the low-profile, hide-navigation and
		// fullscreen flags, and no other flag.
		assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
				activity.getWindow().getDecorView().getSystemUiVisibility());
	}

	@Test
	public void versionKeyHashAndFoldersReachUnity() throws Exception {
		AlarmReceiver.GetVer(0);
		AlarmReceiver.printKeyHash("");
		AlarmReceiver.GetINDataDirection("");
		AlarmReceiver.GetOutDataDirection("");
		// AndroidVer carries the SDK level as text; 35 assumes the SDK the runner is configured
		// with.
		assertEquals(Collections.singletonList("35"), sent("AndroidVer"));
		assertEquals(Collections.singletonList(hash("SHA")), sent("printKeyHash"));
		assertEquals(Collections.singletonList(activity.getFilesDir().toString()), sent("getINDataDirection"));
		assertEquals(Collections.singletonList(Environment.getExternalStorageDirectory().toString()), sent("getOutDataDirection"));
	}

	@Test
	public void attributionHelpersReachAppsFlyer() {
		AlarmReceiver.setAppId("id123");
		AlarmReceiver.StartTracking("devKey9");
		AlarmReceiver.trackEvent_PURCHASE("gem_100", "KRW", "1200");
		AlarmReceiver.trackEvent_LV("12");
		AlarmReceiver.trackEvent_TUTORIAL("tutorial_1");
		// Order matters: the app id must be logged before startTracking uses it, and each event's
		// parameters appear in key order.
		assertEquals(Arrays.asList(
				"appId id123",
				"startTracking com.calreza.Luna appId id123 devKey devKey9",
				"trackEvent purchase {content_id=gem_100, currency=KRW, revenue=1200}",
				"trackEvent level_achieved {level=12}",
				"trackEvent tutorial_completion {content_id=tutorial_1, success=TRUE}"), appsFlyerLog());
	}

	@Test
	public void checkRootingAnswersTrueWhereSuStarts() {
		// Passes only where the test machine lets su start, as the test's name states.
		assertTrue(AlarmReceiver.CheckRooting());
	}
}
