// Stand-in for the ad SDK's SkipClickListener: the skip button ends the launcher view.
package com.zalnenia.union;

import android.view.View;

final class SkipClickListener implements View.OnClickListener {
    private final LauncherView launcherView;

    SkipClickListener(LauncherView launcherView) {
        this.launcherView = launcherView;
    }

    @Override
    public void onClick(View v) {
        if (!launcherView.finished) {
            launcherView.viewFinished(1);
        }
    }
}
