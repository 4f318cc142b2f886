/*
 * Shows a landscape quit prompt whose background image Glide loads each time the screen starts.
 * Tapping the mask button logs a confirm event and finishes with RESULT_QUIT. Back logs a cancel
 * event and slides the screen out. Page time is logged between resume and pause.
 */
package com.obvovo.fitnessstronghold.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.seldetec.up.stat.StatHelper;
import com.obvovo.fitnessstronghold.R;

/**
 * 退出确认对话框
 */
@Route(path = "/quit/confirm")
public class QuitConfirmActivity extends WkBaseActivity {

    /**
     * Returned to the caller on confirm. Its value 1 equals Activity.RESULT_FIRST_USER, so it does
     * not clash with RESULT_OK or RESULT_CANCELED.
     */
    public static final int RESULT_QUIT = 1;

    private ImageView mImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.quit_confirm_activity2);

        View button = findViewById(R.id.btn_mask);
        button.setOnClickListener(new MyOnClickListener());
        mImageView = findViewById(R.id.iv_mask);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatHelper.getInstance().onEvent("quit_confirm_cancel");
        // Runs after super.onBackPressed() has finished the activity, so it sets the exit
        // animation for this close, and the caller gets the default cancelled result.
        overridePendingTransition (0, R.anim.left_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mImageView != null) {
            Glide.with(this).load(R.drawable.quite_confirm_bg).into(mImageView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatHelper.getInstance().onPageStart(this, "退出提醒");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatHelper.getInstance().onPageEnd(this, "退出提醒");
    }

    private class MyOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            StatHelper.getInstance().onEvent("quit_confirm_sure");
            // Hands back the launching intent, unchanged, as the result data.
            setResult(RESULT_QUIT,getIntent());
            finish();
        }
    }
}
