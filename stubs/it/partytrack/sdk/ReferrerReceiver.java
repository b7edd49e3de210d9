/*
 * Stand-in for PartyTrack's referrer receiver (an ad-attribution SDK that no registry serves): it
 * takes the install referrer of an INSTALL_REFERRER broadcast and lets every other broadcast pass.
 */
package it.partytrack.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferrerReceiver extends BroadcastReceiver {
	public ReferrerReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
			Log.i("PartyTrack", "referrer " + intent.getStringExtra("referrer"));
		}
	}
}
