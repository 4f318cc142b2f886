package com.obvovo.fitnessstronghold.ui;

/**
 * Base of the app's top-level screens; tells whether the screen is resumed.
 */
public class FitnessActivity extends WkBaseActivity {
    protected boolean isResumed;

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }
}
