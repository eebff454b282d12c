// Stand-in for AdMob's AdView (com.google.android.gms.ads), which is not served here: an empty FrameLayout that
// never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads no ad and calls no listener, unlike AdMob.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
