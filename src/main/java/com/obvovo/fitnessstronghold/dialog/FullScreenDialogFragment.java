/*
 * Provides a full-screen translucent dialog base that cannot be closed by touching outside. It
 * turns a back-key press into a back() callback followed by a dismissal. The callback is optional,
 * and subclasses reach it through the protected field.
 */
package com.obvovo.fitnessstronghold.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.Window;

/**实现全屏的Dialog*/
public class FullScreenDialogFragment extends DialogFragment {
    /**
     * Null by default; the back key then only dismisses.
     */
    protected FullScreenDialogFragmentCallback mCallBack;

    /**
     * 实现一个可以返回的Callback的dialog
     * */
    public void setCallBack(FullScreenDialogFragmentCallback callBack) {
        mCallBack = callBack;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        //点击外部不会关闭
        dialog.setCanceledOnTouchOutside ( false );
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 按下的如果是BACK
                if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN ) {

                    if (mCallBack != null) mCallBack.back();
                    dismissAllowingStateLoss();

                    return true;
                }
                return false;
            }
        });
        dialog.requestWindowFeature ( Window.FEATURE_NO_TITLE );
        window.setBackgroundDrawable ( new ColorDrawable ( Color.TRANSPARENT ) );
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before onCreateDialog builds the dialog, which is why it sits in
        // onCreate; the theme supplies the full-screen translucent window.
        setStyle( DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    /**
     * 全屏回调
     * */
    public interface FullScreenDialogFragmentCallback {
        void cancel();
        void back();
        void ok();
    }
}
