package com.obvovo.fitnessstronghold.ui;

import com.obvovo.common.ui.BaseActivity;

/**
 * Base of the app's screens: every screen goes through the LC-scaling delegate of BaseActivity.
 */
public class WkBaseActivity extends BaseActivity {
}
