package com.briverel.kids_dr.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {

    /**
     * The device identity sent as macimei and openid. Reading the IMEI needs a privileged
     * permission, so this is the device's ANDROID_ID.
     */
    public static String getImei(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Model and firmware build, e.g. "Pixel 6 TQ3A.230901.001".
     */
    public static String getDeviceFirmwareInfo() {
        return Build.MODEL + " " + Build.DISPLAY;
    }
}
