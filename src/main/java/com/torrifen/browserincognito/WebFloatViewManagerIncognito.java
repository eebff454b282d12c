/*
 * Shows a small draggable image button that floats above other windows, added directly through the
 * WindowManager. It is placed at the right edge at two thirds of the screen height, and tapping it
 * calls the activity's onFloatViewCilck. setFloatViewVisible adds or removes the view. The inner
 * view's touch handler moves the window through updateViewPosition, which writes into the shared
 * LayoutParams.
 */
package com.torrifen.browserincognito;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import lordera.torrifen.speed.R;

public class WebFloatViewManagerIncognito {

	private WindowManager mWindowManager;
	private Context mContext;
	protected  BrowserActivityIncognito mActivity;
	private WebFloatView mFloatView;
	private WindowManager.LayoutParams mParams = null;
	private int mScreenWidth, mScreenHeight;
	/**
	 * True while the view is attached, so repeated show or hide calls do nothing; if addView
	 * throws, the flag stays false and a later call tries again.
	 */
	boolean mAddFloatView;

	public WebFloatViewManagerIncognito(BrowserActivityIncognito activity) {
		mActivity = activity;
		mContext = activity.getApplicationContext();
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = mWindowManager.getDefaultDisplay();
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();
		// Must run after the screen size is read, because the starting x and y come from it.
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
				if (mAddFloatView == false) {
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
				// Moves the view back to the right edge at two thirds of the new height, even if
				// the user had dragged it.
				updateViewPosition(mScreenWidth, mScreenHeight * 2 / 3);
			}
		} catch (Exception e) {

		}

	}

	private void creteWindowParams() {

		mParams = new LayoutParams();
		// TYPE_PHONE draws above other apps' windows, and the two flags let touches outside the
		// view reach the windows behind while keeping input focus away from it.
		mParams.type = LayoutParams.TYPE_PHONE;
		mParams.format = PixelFormat.RGBA_8888;
		mParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE;
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		mParams.x = mScreenWidth;
		// For a 1080x1920 screen, the view starts at x 1080 and y 1280.
		mParams.y = mScreenHeight * 2 / 3;
		mParams.width = LayoutParams.WRAP_CONTENT;
		mParams.height = LayoutParams.WRAP_CONTENT;
	}

	protected void updateViewPosition(int x, int y) {
		mParams.x = x;
		mParams.y = y;
		// Needs the view to be attached; it is called from touch events and from
		// onConfigurationChanged, and only after checking mAddFloatView.
		mWindowManager.updateViewLayout(mFloatView, mParams);
	}

	class WebFloatView extends ImageView {

		private float mTouchStartX;
		private float mTouchStartY;
		private float x;
		private float y;

		public WebFloatView(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.setImageResource(R.mipmap.ic_floatview_indicate);
			// 192 out of 255 makes the image about three quarters opaque.
			this.setAlpha(192);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {

			x = event.getRawX();
			// Raw screen coordinates, with y shifted 25 pixels upward.
			y = event.getRawY() - 25;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Offset of the finger inside the view, kept so the grabbed point stays under the
				// finger while dragging.
				mTouchStartX = event.getX();
				mTouchStartY = event.getY();
				break;

			case MotionEvent.ACTION_UP:
				// The new position is the raw point minus the grab offset; for example, raw (500,
				// 825) gives y 800, and an offset of (20, 30) moves the window to (480, 770).
				updateViewPosition((int) (x - mTouchStartX),
						(int) (y - mTouchStartY));
				mTouchStartX = mTouchStartY = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				updateViewPosition((int) (x - mTouchStartX),
						(int) (y - mTouchStartY));
				break;

			}
			// Returns the ImageView's own result, so the click listener set in the manager still
			// receives taps.
			return super.onTouchEvent(event);
		}
	}
}
