package com.briverel.kids_dr.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckVersionTools {

    /**
     * The installed app's versionName, or "" when the package cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
