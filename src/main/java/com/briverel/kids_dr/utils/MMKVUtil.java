package com.briverel.kids_dr.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * Key-value storage over MMKV's default instance. MMKV.initialize must have run first.
 */
public class MMKVUtil {

    private static final Gson gson = new Gson();

    public static String getString(String key, String defaultValue) {
        return MMKV.defaultMMKV().decodeString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    /**
     * The list stored under key as JSON, or a new empty list when nothing is stored. Either way
     * the caller may change it.
     */
    public static <T> List<T> getList(String key, Class<T> clazz) {
        String json = getString(key, "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }

    public static <T> void putList(String key, List<T> list) {
        putString(key, gson.toJson(list));
    }
}
