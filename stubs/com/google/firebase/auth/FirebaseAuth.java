// Stand-in for Firebase Auth (com.google.firebase.auth), which is not served here. Nobody is signed in and
// sign-in fails, unless a test has set a user with setCurrentUserForTest; then sign-in gives that user.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

public class FirebaseAuth {

    public static final String PROVIDER_GOOGLE = "google.com";
    public static final String PROVIDER_FACEBOOK = "facebook.com";

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser mCurrentUser;

    public interface SignInCallback {
        void onSuccess(FirebaseUser user);

        void onFailure(Exception e);
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** For tests only: the signed-in user, or null for nobody. */
    public static void setCurrentUserForTest(FirebaseUser user) {
        INSTANCE.mCurrentUser = user;
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    /** Signs in with a provider (PROVIDER_GOOGLE, PROVIDER_FACEBOOK); the result comes on the main thread. */
    public void signIn(final String provider, final SignInCallback callback) {
        final FirebaseUser user = mCurrentUser;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user != null) {
                    callback.onSuccess(user);
                } else {
                    callback.onFailure(new Exception("Sign-in with " + provider + " is not available"));
                }
            }
        });
    }
}
