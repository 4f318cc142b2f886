// Stands in for the Wukong phone-remote SDK (com.torvizo.sdk), which is not available here.
package com.torvizo.sdk;

import android.content.Context;
import android.util.Log;

import com.torvizo.sdk.video.VideoControlCallback;

/**
 * Keeps the app's video callback; the remote side (a test) takes it with getVideoControlCallback()
 * and sends play, pause, seek, volume, episode and resolution commands through it.
 */
public class WukongSDK {

    private static final String TAG = "WukongSDK";
    private static VideoControlCallback sCallback;
    private static boolean sVideoStarted;

    public static void start(Context context, String appName, boolean debug) {
        Log.i(TAG, "start " + appName + " debug=" + debug);
    }

    /**
     * Replaces any callback registered before.
     */
    public static void registerVideoControlCallback(VideoControlCallback callback) {
        sCallback = callback;
    }

    public static void notifyVideoStarted() {
        sVideoStarted = true;
        Log.i(TAG, "video started");
    }

    public static void notifyVideoStopped() {
        sVideoStarted = false;
        Log.i(TAG, "video stopped");
    }

    /**
     * The remote side's entry: the registered callback, or null when none.
     */
    public static VideoControlCallback getVideoControlCallback() {
        return sCallback;
    }

    /**
     * True between notifyVideoStarted and notifyVideoStopped.
     */
    public static boolean isVideoStarted() {
        return sVideoStarted;
    }
}
