/*
 * Base activity that reports each pause and resume to UMStatistics, in both cases after the
 * framework call.
 */
package com.torrifen.baseview;

import android.support.v4.app.FragmentActivity;

import com.torrifen.analytics.UMStatistics;

public class BaseActivity extends FragmentActivity {
	@Override
	protected void onPause() {
		super.onPause();

		UMStatistics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		UMStatistics.onResume(this);
	}
}
