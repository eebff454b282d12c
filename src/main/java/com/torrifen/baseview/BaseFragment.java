/*
 * Base fragment that stores the application context and host activity on attach for subclasses,
 * leaving mLayoutView for them to set.
 */
package com.torrifen.baseview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

	protected View mLayoutView;
	protected Context mContext;
	protected Activity mActivity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Keeps the application context, which lives as long as the process, rather than the
		// activity passed in.
		mContext = context.getApplicationContext();
		mActivity = getActivity();
	}
}
