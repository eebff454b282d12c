/*
 * Shows a user-agreement panel until the user accepts it for the installed app version. On
 * creation it compares the installed versionCode with the one saved in WebConfig and hides itself
 * if the installed code is not newer. Accepting saves the current code and hides the panel. The
 * agreement text is appended with a clickable span that runs from the first caret in the string
 * resource to its end.
 */
package com.torrifen.browser.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torrifen.browser.config.WebConfig;

import lordera.torrifen.speed.R;

public class UserAgreementView extends FrameLayout implements View.OnClickListener {

	protected Context mContext;
	protected LayoutInflater mInflater;

	protected CustomFontTextView mTvagreementBtn;
	protected CustomFontTextView mTvAgreementClick;

	private WebConfig mWebConfig;
	/**
	 * Kept from construction so the accept handler can save it.
	 */
	private int mVersionCode;
	protected final int loadEnd = 1;

	public UserAgreementView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.user_agreement_layout_new, this, true);
		mWebConfig = WebConfig.getInstance();

		initView();
		initEvents();
		initClickAgreement();
	}

	private void initView() {
		mTvAgreementClick = (CustomFontTextView) findViewById(R.id.agreement_click_privacy);
		mTvagreementBtn = (CustomFontTextView) findViewById(R.id.agreement_accept_btn);
	}

	private void initEvents() {
		mTvagreementBtn.setOnClickListener(this);
		PackageManager pm;
		// Any exception here is swallowed, which leaves the panel visible.
		try {
			pm = mContext.getPackageManager();
			mVersionCode = pm.getPackageInfo(mContext.getPackageName(), 0).versionCode;
			int oldVersionCode = mWebConfig.getOldVersioncode();
			if (mVersionCode <= oldVersionCode) {
				setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	private void initClickAgreement() {
		String agree = mContext.getResources().getString(R.string.user_agreement_privacy_content);
		// The caret marks where the clickable part begins; for a text such as "Read the ^Policy^",
		// start is 9 and the span covers "Policy" once the carets are removed. The resource must
		// contain a caret, since a missing one gives a start of -1.
		int start = agree.indexOf("^");
		agree = agree.replace("^", "").replace("^", "");
		SpannableString spStr = new SpannableString(agree);
		ClickableSpan clickSpan = new ClickableSpan() {
			@Override
			public void onClick(View arg0) {
			}
		};
		spStr.setSpan(clickSpan, start, agree.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTvAgreementClick.append(spStr);
		// Spans only receive taps when the text view uses LinkMovementMethod.
		mTvAgreementClick.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.agreement_accept_btn:
			// Saving the current code makes the version check hide the panel until a newer
			// versionCode is installed.
			mWebConfig.setdVersioncode(mVersionCode);
			setVisibility(View.GONE);
			break;
		}
	}
}
