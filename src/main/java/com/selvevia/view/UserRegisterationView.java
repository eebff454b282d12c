/*
 * Compound LinearLayout that inflates a registration layout holding a Google sign-in button and a
 * Facebook login button, then restyles both after their first layout pass. Each constructor runs
 * initViews, which finds the two buttons and registers one-shot global layout listeners. One
 * listener gives the Google button a label, text colour and icon. The other sizes the Google
 * button from the Facebook button's height and styles the Facebook button to match. setFont only
 * stores a typeface, so it must be called before those listeners run for the font to be applied.
 */
package com.selvevia.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.selvevia.R;

public class UserRegisterationView extends LinearLayout {

    /**
     * Kept for the colour lookups done inside the layout listeners and setGooglePlusButtonText.
     */
    private Context context;
    private SignInButton googleSignInButton;
    private LoginButton fbLoginButton;
    /**
     * Null means both buttons keep their default font.
     */
    private Typeface typeFace = null;

    public UserRegisterationView(Context context) {
        super(context);
        initViews(context);

    }

    public UserRegisterationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public UserRegisterationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UserRegisterationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Only stores the typeface; it is read when the layout listeners run, so a call after they
     * have run changes nothing.
     */
    public void setFont(Typeface typeFace) {
        this.typeFace = typeFace;
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this layout itself, so the buttons are looked up
        // among its descendants.
        View view = layoutInflater.inflate(R.layout.user_registeration_layout, this, true);
        googleSignInButton = (SignInButton) view.findViewById(R.id.sign_in_button);
        fbLoginButton = (LoginButton) findViewById(R.id.login_button);
        // The wide size is set before the first layout pass, so that pass measures the wide
        // variant.
        googleSignInButton.setSize(SignInButton.SIZE_WIDE);

        // Each listener removes itself after the first layout pass: the changes it makes request
        // another layout, which would otherwise fire it again on every frame.
        googleSignInButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                googleSignInButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setGooglePlusButtonText(googleSignInButton, "Google");
            }
        });

        fbLoginButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fbLoginButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The Google button takes the Facebook button's height in pixels, plus 20 pixels.
                int height = fbLoginButton.getHeight();
                // LayoutParams resolves to LinearLayout.LayoutParams here; for example, a 120 px
                // Facebook button gives a Google button 140 px tall with wrap-content width.
                googleSignInButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, height + 20));

                googleSignInButton.invalidate();

                // The Facebook button gets a transparent background and the same text colour as
                // the Google label, with its icon drawn on the left.
                fbLoginButton.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                fbLoginButton.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary10));

                fbLoginButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.facebook_icon_color, 0, 0, 0);
                if (typeFace != null)
                    fbLoginButton.setTypeface(typeFace);
            }
        });
    }

    /**
     * Walks only the direct children of the sign-in button and restyles the first TextView found;
     * if no child is a TextView, nothing changes.
     */
    private void setGooglePlusButtonText(SignInButton signInButton, String buttonText) {
        // Find the TextView that is inside of the SignInButton and set its text
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                tv.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary10));
                tv.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.google_icon_color, 0, 0, 0);
                if (typeFace != null)
                    tv.setTypeface(typeFace);
                return;
            }
        }
    }

    public SignInButton getGoogleSignInButton() {
        return googleSignInButton;
    }

    /**
     * Replaces only the field and leaves the inflated button in the layout; the layout listeners
     * read this field when they run.
     */
    public void setGoogleSignInButton(SignInButton googleSignInButton) {
        this.googleSignInButton = googleSignInButton;
    }

    public LoginButton getFbLoginButton() {
        return fbLoginButton;
    }

    /**
     * Replaces only the field; the inflated Facebook button stays in the layout.
     */
    public void setFbLoginButton(LoginButton fbLoginButton) {
        this.fbLoginButton = fbLoginButton;
    }

    public Typeface getTypeFace() {
        return typeFace;
    }
}
