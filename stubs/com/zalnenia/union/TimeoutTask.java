// Stand-in for the ad SDK's TimeoutTask: finishes the launcher view when loading takes too long.
package com.zalnenia.union;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
    private final LauncherView launcherView;

    TimeoutTask(LauncherView launcherView) {
        this.launcherView = launcherView;
    }

    @Override
    public void run() {
        launcherView.handler.post(() -> {
            if (!launcherView.finished) {
                launcherView.viewFinished(2);
            }
        });
    }
}
