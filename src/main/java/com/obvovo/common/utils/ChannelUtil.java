package com.obvovo.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Distribution channel, read once from the manifest's &lt;meta-data android:name="CHANNEL"&gt;.
 */
public class ChannelUtil {

    private static final String META_CHANNEL = "CHANNEL";

    private static String sChannel;

    /**
     * Returns "" when the manifest names no channel.
     */
    public static String getChannel(Context context) {
        if (sChannel == null) {
            String channel = "";
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                if (meta != null && meta.get(META_CHANNEL) != null) {
                    channel = String.valueOf(meta.get(META_CHANNEL));
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Own package is always installed; keep the empty channel.
            }
            sChannel = channel;
        }
        return sChannel;
    }
}
