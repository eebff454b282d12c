/*
 * AsyncTask base that holds its target only through a WeakReference, so a running task does not
 * keep the target reachable. The final lifecycle callbacks fetch the target and call the
 * target-taking hooks only if it is still alive; subclasses implement the target-taking
 * doInBackground and may override the pre and post hooks.
 */
package com.torrifen.utils;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget>
		extends AsyncTask<Params, Progress, Result> {

	protected WeakReference<WeakTarget> mTarget;

	public WeakAsyncTask(WeakTarget target) {
		mTarget = new WeakReference<WeakTarget>(target);
	}

	@Override
	protected final void onPreExecute() {
		WeakTarget target = mTarget.get();
		if (target != null) {
			onPreExecute(target);
		}
	}

	@Override
	protected final Result doInBackground(Params... params) {
		// If the target has been collected, the work is skipped and null is returned.
		WeakTarget target = mTarget.get();
		if (target != null) {
			return doInBackground(target, params);
		}

		return null;
	}

	@Override
	protected final void onPostExecute(Result result) {
		// onPostExecute runs on the UI thread and gets the target again, since it may have been
		// collected during the background work.
		WeakTarget target = mTarget.get();
		if (target != null) {
			onPostExecute(target, result);
		}
	}

	protected void onPreExecute(WeakTarget target) {
	}

	protected void onPostExecute(WeakTarget target, Result result) {
	}

	protected abstract Result doInBackground(WeakTarget target,
			Params... params);
}
