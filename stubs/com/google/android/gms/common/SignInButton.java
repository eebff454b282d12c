// Stand-in for Google Sign-In's SignInButton (com.google.android.gms.common), which is not served here: a
// FrameLayout holding one TextView with the label; clicks reach the FrameLayout's own listener.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SignInButton extends FrameLayout {

    public static final int SIZE_STANDARD = 0;
    public static final int SIZE_WIDE = 1;
    public static final int SIZE_ICON_ONLY = 2;

    private TextView mLabel;

    public SignInButton(Context context) {
        super(context);
        init();
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignInButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        mLabel = new TextView(getContext());
        mLabel.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mLabel.setPadding(pad, pad, pad, pad);
        addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setSize(SIZE_STANDARD);
    }

    public void setSize(int buttonSize) {
        // The icon-only size shows the letter G as text in this stub, where Play services shows
        // the Google logo with no text.
        mLabel.setText(buttonSize == SIZE_WIDE ? "Sign in with Google" : buttonSize == SIZE_ICON_ONLY ? "G" : "Sign in");
    }
}
