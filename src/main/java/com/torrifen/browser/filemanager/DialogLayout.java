/*
 * Builds a vertical, horizontally centred layout with a full-width message text on top and a
 * full-width editable input below it. The two getters hand these views to a caller, which sets the
 * message and reads the entered text. The input selects all its text on focus, so typing replaces
 * any prefilled value.
 */
package com.torrifen.browser.filemanager;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torrifen.browser.view.CustomFontTextView;

public class DialogLayout extends LinearLayout {
	
	private CustomFontTextView messageCustomFontTextView;
	private EditText inputEditText;
	
	public DialogLayout(Context context) {
		
		super(context);
		
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		messageCustomFontTextView = new CustomFontTextView(context);
		inputEditText = new EditText(context);
		inputEditText.setSelectAllOnFocus(true);
		
		addView(messageCustomFontTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(inputEditText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public CustomFontTextView getMessageCustomFontTextView() {
		return messageCustomFontTextView;
	}

	public EditText getInputEditText() {
		return inputEditText;
	}
	


}
