/*
 * ImageView that shows its pressed state by darkening its drawable with a grey multiply filter,
 * and releases that state on finger-up.
 */
package com.torrifen.baseview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class AsyncColorImageView extends ImageView {
	private boolean mPressed = false;

	public AsyncColorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncColorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFilterTouchEventForSecurity(MotionEvent event) {
		// Clears the tint on finger-up before the event goes through normal touch filtering.
		if(event.getAction() == MotionEvent.ACTION_UP){
			setPressed(false);
		}
		return super.onFilterTouchEventForSecurity(event);
	}
	@Override
	public void setPressed(boolean pressed) {
		Drawable drawable = getDrawable();

		if (drawable != null) {
			// mPressed remembers the tint currently applied, so repeated calls with the same value
			// do nothing. Without a drawable, neither the tint nor mPressed changes.
			if (mPressed != pressed) {
				mPressed = pressed;

				if (pressed) {
					// Multiplying by 0x99 scales each colour channel to 60%, so white (255)
					// becomes 153.
					drawable.setColorFilter(Color.rgb(0x99, 0x99, 0x99),
							PorterDuff.Mode.MULTIPLY);
				} else {
					drawable.clearColorFilter();
				}
				invalidate();
			}
		}
	}
}
