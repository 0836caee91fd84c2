/*
 * Holds the fixed SDK version string, which SHttpUtils sends with every request as "sdkver".
 */
package com.s.core.common;

/**
 * The SDK's constants.
 */
public final class SConsts {
    private static final String SDK_VERSION = "1.0.0";

    private SConsts() {
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
