package com.bravevan.news.util;

import android.os.AsyncTask;

/**
 * Base for background tasks run on an explicit executor through executeOnExecutor.
 */
public abstract class AsyncTaskCompat<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
