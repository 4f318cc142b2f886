// Stand-in for the ad SDK's JavaScriptInterface: the "androidCallback" object of the launcher's web
// view. The stand-in serves no ad page, so no page calls it.
package com.zalnenia.union;

import android.content.Context;

final class JavaScriptInterface {
    JavaScriptInterface(LauncherView launcherView, Context context) {
    }
}
