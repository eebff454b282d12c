// Stand-in for Flurry analytics (com.flurry.android), which is not served here: records nothing.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    /**
     * Records no session, unlike Flurry.
     */
    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }
}
