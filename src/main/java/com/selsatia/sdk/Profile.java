package com.selsatia.sdk;

import android.os.Build;

import java.util.UUID;

/**
 * The profile of this device's user.
 */
public class Profile {

    /**
     * Returns an id derived from the device's build properties, the same on every call: a UUID string (hex digits
     * with dashes).
     * @return String
     */
    public static String getUniquePsuedoID() {
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL
                + Build.PRODUCT + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(device.getBytes()).toString();
    }

}
