// Stand-in for the ad SDK's DetailFocusListener: focus border of the detail button.
package com.zalnenia.union;

final class DetailFocusListener extends OnFocusChangeListener {
    DetailFocusListener(LauncherView launcherView) {
        super(launcherView);
    }
}
