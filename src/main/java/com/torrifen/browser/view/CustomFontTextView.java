/*
 * Provides a TextView that applies the app's default typeface from JWApp. The two shorter
 * constructors chain into the three-argument one, so the font is set in each construction path.
 */
package com.torrifen.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torrifen.JWApp;

public class CustomFontTextView extends TextView {

	public CustomFontTextView(Context context, AttributeSet arrts) {
		this(context, arrts, 0);
	}

	public CustomFontTextView(Context context, AttributeSet arrts, int defStyle) {
		super(context, arrts, defStyle);
		setTypeface(JWApp.getInstance().getDefaultFont());
	}

	public CustomFontTextView(Context context) {
		this(context, null);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
}
