/*
 * Handles clicks on the detail button in two modes chosen by its label. The first mode loads the
 * ad's detail URL into the WebView after syncing cookies, relabels the button and stops the skip
 * countdown. The second mode runs a page script.
 */
package com.zalnenia.union;

import android.view.View;
import android.widget.Button;

//点击详情显示对应详情，再次点击显示更多
final class LauncherViewClickListener implements View.OnClickListener {
    private LauncherView launcherView;
    LauncherViewClickListener(LauncherView launcherView) {
        this.launcherView = launcherView;
    }
    @Override
    public final void onClick(View v) {
        Button b = (Button) v;
        // Mode is chosen by comparing the label with moreButtonText, so relabelling the button
        // below is what switches later clicks to the script call.
        if (b.getText().equals(launcherView.moreButtonText)) {
            //请求更多的东西
            launcherView.webView.loadUrl("javascript:adxlShowMore.showMore();");
        } else {
            //在webview中打开对应的详情
            if (launcherView.adDetail != null) {
                //loading detail
                launcherView.loadingDetail();
                launcherView.detailButton.setText(launcherView.moreButtonText);

                // Cookies are written for the detail URL before it is loaded, so that request can
                // carry them.
                LauncherView.synCookies(launcherView.getContext(), launcherView.adDetail.getDetailUrl());
                launcherView.webView.loadUrl(launcherView.adDetail.getDetailUrl());
            }
            //点击之后停止跳过倒计时
            launcherView.skipTimer.cancel();
            launcherView.skipButton.setText(launcherView.skipButtonText);

        }

    }
}
