package com.ironsource.sdk.utils;

/** Stand-in for the IronSource SDK's utilities, which are not to be had here. */
public class SDKUtils {

    /** This stand-in's own version, not that of any published SDK. */
    public static String getSDKVersion() {
        return "1.0.0";
    }
}
