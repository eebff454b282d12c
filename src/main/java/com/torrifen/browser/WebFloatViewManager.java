/*
 * Keeps a small draggable overlay button in its own window through WindowManager, outside the
 * activity's view tree. setFloatViewVisible adds or removes it, using mAddFloatView so each call
 * takes effect only once. Touch moves reposition the overlay through updateViewPosition, and a tap
 * is forwarded to the activity's onFloatViewCilck. Screen size is read at construction and again
 * on configuration changes, which put the overlay back near the right edge at two-thirds of the
 * height.
 */
package com.torrifen.browser;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torrifen.browserincognito.BrowserActivityIncognito;

import lordera.torrifen.speed.R;

public class WebFloatViewManager {
	protected BrowserActivity mActivity;
	protected BrowserActivityIncognito mActivityIncognito;
	private WindowManager mWindowManager;
	private Context mContext;
	private WebFloatView mFloatView;
	/**
	 * True only while the overlay is attached to the window manager; it stays false if addView
	 * throws.
	 */
	boolean mAddFloatView;

	private int mScreenWidth;
	private int mScreenHeight;

	private WindowManager.LayoutParams mParams = null;

	public WebFloatViewManager(BrowserActivity activity) {
		mActivity = activity;
		mContext = activity.getApplicationContext();
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		Display display = mWindowManager.getDefaultDisplay();
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();

		creteWindowParams();

		mFloatView = new WebFloatView(mContext, null);

		mFloatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onFloatViewCilck();
			}
		});
	}

	public void setFloatViewVisible(boolean visible) {
		try {
			if (visible) {
				if (!mAddFloatView) {
					mWindowManager.addView(mFloatView, mParams);
					mAddFloatView = true;
				}

			} else {
				if (mAddFloatView) {
					mWindowManager.removeView(mFloatView);
					mAddFloatView = false;
				}
			}
		} catch (Exception e) {
		}
	}

	public void onConfigurationChanged() {
		try {
			Display display = mWindowManager.getDefaultDisplay();
			mScreenWidth = display.getWidth();
			mScreenHeight = display.getHeight();

			if (mAddFloatView) {
				// Repositioning is skipped while detached, because updateViewLayout needs an
				// attached view.
				updateViewPosition(mScreenWidth, mScreenHeight * 2 / 3);
			}
		} catch (Exception e) {
		}
	}

	class WebFloatView extends ImageView {

		private float mTouchStartX;
		private float mTouchStartY;

		private float x;
		private float y;

		public WebFloatView(Context context, AttributeSet attrs) {
			super(context, attrs);

			setImageResource(R.mipmap.ic_floatview_indicate);
			// 192 out of 255 leaves the icon about three-quarters opaque.
			setAlpha(192);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {

			x = event.getRawX();
			// 25是系统状态栏的高度
			y = event.getRawY() - 25;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// The finger's offset inside the view is kept, so the grabbed point stays under
				// the finger while dragging.
				mTouchStartX = event.getX();
				mTouchStartY = event.getY();

				break;

			case MotionEvent.ACTION_MOVE:

				// Touching at (10, 20) inside the view with the finger at raw (300, 525) gives y =
				// 500 and moves the window to (290, 480).
				updateViewPosition((int) (x - mTouchStartX), (int) (y - mTouchStartY));
				break;

			case MotionEvent.ACTION_UP:
				updateViewPosition((int) (x - mTouchStartX), (int) (y - mTouchStartY));

				mTouchStartY = 0;
				mTouchStartX = 0;

				break;
			}
			// Passing the event on lets a tap without much movement still reach the click
			// listener.
			return super.onTouchEvent(event);
		}
	}

	private void creteWindowParams() {
		mParams = new WindowManager.LayoutParams();
		mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		mParams.format = PixelFormat.RGBA_8888;
		// NOT_TOUCH_MODAL lets touches outside the overlay reach the windows behind it, and
		// NOT_FOCUSABLE keeps key input away from it.
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mParams.gravity = Gravity.LEFT | Gravity.TOP;

		mParams.x = mScreenWidth;
		// For a 1080 by 1920 screen the overlay starts at x 1080, y 1280, measured from the top
		// left corner.
		mParams.y = mScreenHeight * 2 / 3;
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	protected void updateViewPosition(int x, int y) {
		mParams.x = x;
		mParams.y = y;
		mWindowManager.updateViewLayout(mFloatView, mParams);
	}
}
