// Stand-in for Facebook Login's LoginButton (com.facebook.login.widget), which is not served here: a plain Button.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginButton extends Button {

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Clicks start no Facebook login, unlike the real button.
        if (getText().length() == 0) {
            setText("Log in with Facebook");
        }
    }
}
