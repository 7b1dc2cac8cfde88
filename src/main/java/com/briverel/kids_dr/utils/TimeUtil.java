package com.briverel.kids_dr.utils;

public class TimeUtil {

    /**
     * Unix time in seconds as a string; it is both the X-Sign-Nonce and part of the signed text.
     */
    public static String getCurrentTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
