/*
 * Inflates the incognito home page layout and fills its framelayoutnavigate container with a new
 * FragmentNavigateIncognito through the activity's support fragment manager. Callers embed
 * getRootView and may change its background.
 */
package com.torrifen.browserincognito;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import lordera.torrifen.speed.R;

public class WebHomeContentIncognito {
	protected Context mContext;
	
	protected BrowserActivityIncognito mActivity;
	protected View  mRootView;


	public WebHomeContentIncognito(BrowserActivityIncognito activity) {
		mContext = activity.getApplicationContext();
		mActivity=activity;
		mRootView = LayoutInflater.from(mContext).inflate(
				R.layout.web_home_content_incogni, null);
		initViews();
	}


	private void initViews() {

		 // commit only schedules the replace, and the activity looks up the container id when the
		 // transaction runs, so the root view has to be in the activity's views by then.
		 Fragment fragment= new FragmentNavigateIncognito();
		 FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
		 fragmentManager.beginTransaction()
		  .replace(R.id.framelayoutnavigate, fragment)
		  .commit();
	}

	public final View getRootView(){
		return mRootView;
	}
	public final void setBackground(int id){
		mRootView.setBackgroundResource(id);
	}
}
