package com.ironsource.version;

import com.ironsource.sdk.omid.version.OmidVersion;
import com.ironsource.sdk.utils.SDKUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Provides the SDK, OMID library and protocol versions.
 */
public final class SdkVersions {

    /**
     * @return sdk version
     */
    @NotNull
    public static String getSdkVersion() {
        // The SDK version comes from SDKUtils rather than being fixed here.
        return SDKUtils.getSDKVersion();
    }

    /**
     * @return OMID lib version
     */
    @NotNull
    public static String getOmidVersion() {
        return OmidVersion.OMID_LIB_VERSION;
    }

    /**
     * @return protocol version
     */
    @NotNull
    public static String getProtocolVersion() {
        // The protocol version is a fixed value and does not change with the SDK version.
        return "7";
    }
}
