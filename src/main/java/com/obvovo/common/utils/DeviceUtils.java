/*
 * getDeviceIdMd5 picks a raw id and passes it to md5. md5 hashes the id's UTF-8 bytes with
 * MessageDigest and hex-encodes the 16 digest bytes into 32 characters. The result is kept in a
 * static field for later calls.
 */
package com.obvovo.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.obvovo.common.user.DeviceInfoHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device identity sent to the server.
 */
public class DeviceUtils {

    private static String sDeviceIdMd5;

    /**
     * Lower-case hex MD5 of the device id: ANDROID_ID, else the Wi-Fi MAC, else the serial number.
     * Computed once per process.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceIdMd5(Context context) {
        if (sDeviceIdMd5 == null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = DeviceInfoHelper.getMac(context);
            }
            if (TextUtils.isEmpty(id)) {
                // md5 turns even a null id into text through String.valueOf, so a missing id never
                // throws here.
                id = Build.SERIAL;
            }
            sDeviceIdMd5 = md5(id);
        }
        return sDeviceIdMd5;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0..255, so -93 prints as a3, and %02x keeps the
                // leading zero, so 5 prints as 05.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must support MD5 and UTF-8, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
