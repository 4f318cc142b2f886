// Stand-in for the ad SDK's LauncherLoadedRunnable: once the launcher has loaded, shows the skip
// button over it and starts the one-second skip countdown.
package com.zalnenia.union;

final class LauncherLoadedRunnable implements Runnable {
    private final LauncherView launcherView;

    LauncherLoadedRunnable(LauncherView launcherView) {
        this.launcherView = launcherView;
    }

    @Override
    public void run() {
        if (launcherView.finished) {
            return;
        }
        launcherView.skipButton.bringToFront();
        launcherView.skipButton.requestFocus();
        launcherView.skipTimer.schedule(launcherView.skipTimerTask, 0, 1000);
    }
}
