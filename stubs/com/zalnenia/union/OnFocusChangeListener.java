// Stand-in for the ad SDK's OnFocusChangeListener: a launcher button shows the bright border
// while it has focus and the plain one otherwise.
package com.zalnenia.union;

import android.view.View;

class OnFocusChangeListener implements View.OnFocusChangeListener {
    private final LauncherView launcherView;

    OnFocusChangeListener(LauncherView launcherView) {
        this.launcherView = launcherView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        v.setBackgroundDrawable(hasFocus ? launcherView.focusBorderDrawable : launcherView.borderDrawable);
    }
}
