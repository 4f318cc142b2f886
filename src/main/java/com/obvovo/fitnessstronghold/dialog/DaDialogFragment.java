package com.obvovo.fitnessstronghold.dialog;

import android.app.DialogFragment;

/**
 * Base of the app's dialogs; shown with the activity's getFragmentManager().
 */
public class DaDialogFragment extends DialogFragment {
}
