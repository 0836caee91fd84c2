package com.jalmezo.platform.common;

/**
 * Settings of the account platform that callers switch at run time.
 */
public class DALConsts {
    /** Set through DALOverSeasSDK.setDebugEnable. */
    public static boolean HTPlatformSDK_DEBUG = false;
}
