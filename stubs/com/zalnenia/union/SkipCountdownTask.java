// Stand-in for the ad SDK's SkipCountdownTask: each tick counts the skip button down on the main thread.
package com.zalnenia.union;

import java.util.TimerTask;

final class SkipCountdownTask extends TimerTask {
    private final LauncherView launcherView;

    SkipCountdownTask(LauncherView launcherView) {
        this.launcherView = launcherView;
    }

    @Override
    public void run() {
        launcherView.handler.post(() -> {
            if (!launcherView.finished) {
                launcherView.freshSkipTime();
            }
        });
    }
}
