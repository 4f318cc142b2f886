/*
 * Activity base that replaces AppCompat's delegate with an LCDelegate. The delegate is created on
 * the first request and then reused, so every caller gets the same one.
 */
package com.obvovo.common.ui;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.app.LCDelegate;

public class BaseActivity extends AppCompatActivity {
    private AppCompatDelegate mDelegate;

    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = new LCDelegate(this, getWindow(), this);
        }
        return mDelegate;
    }
}
