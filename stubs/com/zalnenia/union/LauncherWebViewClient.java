// Stand-in for the ad SDK's LauncherWebViewClient: tells the launcher view when a page in its web view has loaded.
package com.zalnenia.union;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LauncherWebViewClient extends WebViewClient {
    private final LauncherView launcherView;

    LauncherWebViewClient(LauncherView launcherView) {
        this.launcherView = launcherView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        launcherView.loadingDetailFinished();
    }
}
