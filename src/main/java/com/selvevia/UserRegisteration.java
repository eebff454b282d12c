package com.selvevia;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.selvevia.view.UserRegisterationView;

/**
 * Base of screens with a UserRegisterationView: its Google and Facebook buttons sign in through
 * Firebase Auth, and the outcome arrives in the three callbacks.
 */
public abstract class UserRegisteration extends FragmentActivity {

    private FirebaseAuth mAuth;

    /**
     * Wires the view's buttons. A user already signed in is reported at once, so subclasses call
     * this only when their callbacks are ready.
     */
    protected void initRegisteration(UserRegisterationView userRegisterationView) {
        // mAuth must be set before the buttons are wired, since signIn uses it.
        mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // The buttons are still wired after a signed-in user is reported, so a later sign-in stays
        // possible.
        if (currentUser != null) {
            alreadySignedin(currentUser);
        }

        userRegisterationView.getGoogleSignInButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(FirebaseAuth.PROVIDER_GOOGLE);
            }
        });
        userRegisterationView.getFbLoginButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(FirebaseAuth.PROVIDER_FACEBOOK);
            }
        });
    }

    /**
     * Routes the result to the subclass: success passes the user on, failure drops the exception
     * and calls onSignInFailed.
     */
    private void signIn(String provider) {
        mAuth.signIn(provider, new FirebaseAuth.SignInCallback() {
            @Override
            public void onSuccess(FirebaseUser user) {
                onSignInSuccess(user);
            }

            @Override
            public void onFailure(Exception e) {
                onSignInFailed();
            }
        });
    }

    /**
     * Called from initRegisteration before any button listener exists.
     */
    protected abstract void alreadySignedin(FirebaseUser user);

    protected abstract void onSignInSuccess(FirebaseUser user);

    protected abstract void onSignInFailed();
}
