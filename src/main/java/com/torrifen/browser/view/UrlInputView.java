/*
 * An EditText with no added behaviour; its two-argument constructor lets it be inflated from XML.
 */
package com.torrifen.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class UrlInputView extends EditText {
	public UrlInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
