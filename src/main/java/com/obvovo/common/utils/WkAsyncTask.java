package com.obvovo.common.utils;

import android.os.AsyncTask;

/**
 * AsyncTask that runs on the shared thread pool, so tasks do not queue behind each other as
 * execute() would make them.
 */
public abstract class WkAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final void onExecute(Params... params) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }
}
