// Stand-in for the ad SDK's AdxlUnion: the splash image LauncherView shows and the end of its run.
package com.zalnenia.union;

import android.graphics.drawable.Drawable;
import android.util.Log;

public class AdxlUnion {
    /** Splash image resource; used when above 0. */
    public static int rsId;
    /** Splash image used when rsId is not set. */
    public static Drawable defaultDrawable;

    /**
     * Called once the launcher view is done. Codes: 0 countdown over, 1 skipped, 2 timed out.
     */
    static void viewFinished(int code) {
        Log.i("AdxlUnion", "launcher view finished, code " + code);
    }
}
