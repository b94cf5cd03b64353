package com.ironsource.mediationsdk.logger;

/** Stand-in for the IronSource SDK's error, which is not to be had here. */
public class IronSourceError {

    /**
     * IronSource exposes these through getErrorCode() and getErrorMessage().
     */
    public final int code;
    public final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
