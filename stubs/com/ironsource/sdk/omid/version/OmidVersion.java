package com.ironsource.sdk.omid.version;

/** Stand-in for the IronSource SDK's OMID version, which is not to be had here. */
public class OmidVersion {

    /** This stand-in's own version, not that of any published library. */
    public static final String OMID_LIB_VERSION = "1.0.0";
}
