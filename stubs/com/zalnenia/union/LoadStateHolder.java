// Stand-in for the ad SDK's LoadStateHolder: the state of one ad load of a LauncherView.
package com.zalnenia.union;

final class LoadStateHolder {
    /** Set once the answer has been taken, so a second one is ignored. */
    boolean answered;

    LoadStateHolder(LauncherView launcherView) {
    }
}
