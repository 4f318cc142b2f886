/*
 * Builds the play-failure dialog: onCreate inflates the layout and swaps in a stored picture when
 * one is set. It wires the single button to close the dialog and then notify the callback given to
 * setCallBack.
 */
package com.obvovo.fitnessstronghold.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obvovo.common.utils.Preferences;
import com.obvovo.fitnessstronghold.R;

/**
 * 播放失败提示. Shows the play-failure picture the splash stored under "config_play_error_remind"
 * (the layout's icon when none is stored); the button dismisses and calls back.
 */
public class ErrorDialog extends Dialog {

    private CallBack mCallBack;

    public ErrorDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_error);
        // The stored value is cast to String, so it must have been saved as a String; Glide loads
        // it asynchronously into error_pic.
        String pic = (String) Preferences.getParam("config_play_error_remind", "");
        if (!TextUtils.isEmpty(pic)) {
            Glide.with(getContext()).load(pic).into((ImageView) findViewById(R.id.error_pic));
        }
        View button = findViewById(R.id.error_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, and a callback that was never
                // set just leaves the dialog closed.
                dismiss();
                if (mCallBack != null) {
                    mCallBack.setActivityCallBack();
                }
            }
        });
        // Focus starts on the button so the OK key presses it without any navigation.
        button.requestFocus();
    }

    public interface CallBack {
        void setActivityCallBack();
    }
}
