/*
 * Under Robolectric, checks two things: launching AppsFlyerLuna registers it as UnityPlayer's
 * current activity, and a later intent replaces the activity's own intent.
 */
package com.calreza.Luna;

import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerLunaTest {

	@Test
	public void launchSetsUpTheUnityPlayer() {
		AppsFlyerLuna activity = Robolectric.buildActivity(AppsFlyerLuna.class).setup().get();
		assertSame(activity, UnityPlayer.currentActivity);
	}

	@Test
	public void newIntentIsHandedToThePlayer() {
		ActivityController<AppsFlyerLuna> controller = Robolectric.buildActivity(AppsFlyerLuna.class).setup();
		Intent intent = new Intent("com.calreza.Luna.OPEN").putExtra("push", "gift");
		// newIntent delivers to the activity that already exists, and the assertion requires that
		// very Intent object, not an equal copy.
		controller.newIntent(intent);
		assertSame(intent, controller.get().getIntent());
	}
}
