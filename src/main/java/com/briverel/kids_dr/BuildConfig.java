package com.briverel.kids_dr;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.briverel.paladin";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final boolean IS_FIRST_GET_MESSAGE_LIST = true;
    public static final String VERSION_NAME = "1.1";
    public static final int VERSION_CODE = 11;
    public static final String FLAVOR = "paladin";
}
