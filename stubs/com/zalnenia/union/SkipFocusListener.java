// Stand-in for the ad SDK's SkipFocusListener: focus border of the skip button.
package com.zalnenia.union;

final class SkipFocusListener extends OnFocusChangeListener {
    SkipFocusListener(LauncherView launcherView) {
        super(launcherView);
    }
}
