/*
 * Fluent wrapper that fills one Bundle with int extras; putInt returns this so calls chain, and
 * getBundle returns that same Bundle.
 */
package com.velrivik.blox_roblox_parkour_cha;

import android.os.Bundle;

public class BundleBuilder {

    private final Bundle bundle = new Bundle();

    public Bundle getBundle() {
        return bundle;
    }

    public BundleBuilder putInt(String extraKey, int value) {
        this.bundle.putInt(extraKey, value);
        return this;
    }

}
