package com.lorbeza.lib.device;

/**
 * Holds the device ID that SqlCipherDBHelper derives its database password from; null until set.
 */
public final class DeviceIdHolder {
    public static String deviceId;
}
