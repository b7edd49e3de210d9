package com.galtevel.core.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device fields that the logs carry.
 */
public class StatusUtils {
    private final Context context;

    public StatusUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The device's ANDROID_ID. */
    public String getDeviceID() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** MCC+MNC of the network operator. */
    public String getCarrierCode() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperator();
    }
}
