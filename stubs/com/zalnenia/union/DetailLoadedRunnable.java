// Stand-in for the ad SDK's DetailLoadedRunnable: hides the loading text once the ad detail page has loaded.
package com.zalnenia.union;

import android.view.View;

final class DetailLoadedRunnable implements Runnable {
    private final LauncherView launcherView;

    DetailLoadedRunnable(LauncherView launcherView) {
        this.launcherView = launcherView;
    }

    @Override
    public void run() {
        launcherView.loadingText.setVisibility(View.INVISIBLE);
    }
}
