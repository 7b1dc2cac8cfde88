package com.briverel.kids_dr.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * The YesApi request signature.
 */
public class SignUtil {

    private static final String APP_KEY = "YOUR_YESAPI_APP_KEY";
    private static final String APP_SECRET = "YOUR_YESAPI_APP_SECRET";

    /**
     * Adds app_key to the caller's parameters, sorts them by name, joins their values (null ones
     * are left out, as Retrofit leaves them out of the query), appends the app secret and returns
     * the MD5 in uppercase.
     */
    public static String generateSign(Map<String, String> params) {
        Map<String, String> sorted = new TreeMap<>(params);
        sorted.put("app_key", APP_KEY);
        StringBuilder sb = new StringBuilder();
        for (String value : sorted.values()) {
            if (value != null) {
                sb.append(value);
            }
        }
        return MD5Util.md5(sb.append(APP_SECRET).toString()).toUpperCase();
    }
}
