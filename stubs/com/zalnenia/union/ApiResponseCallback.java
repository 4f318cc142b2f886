// Stand-in for the ad SDK's ApiResponseCallback: takes the ad server's answer for LauncherView.load().
package com.zalnenia.union;

final class ApiResponseCallback {
    private final LauncherView launcherView;
    private final LoadStateHolder loadState;

    ApiResponseCallback(LauncherView launcherView, LoadStateHolder loadState) {
        this.launcherView = launcherView;
        this.loadState = loadState;
    }

    /** No ad (null body): the splash stays and the launcher counts down to its end. */
    void onResponse(String body) {
        if (loadState.answered || launcherView.finished) {
            return;
        }
        loadState.answered = true;
        launcherView.loadingLauncherFinished();
    }
}
