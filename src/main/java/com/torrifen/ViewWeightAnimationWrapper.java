package com.torrifen;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Gives a LinearLayout child a "weight" property, so an ObjectAnimator can animate its layout
 * weight.
 */
public class ViewWeightAnimationWrapper {

    private View mView;

    public ViewWeightAnimationWrapper(View view) {
        mView = view;
    }

    public float getWeight() {
        return ((LinearLayout.LayoutParams) mView.getLayoutParams()).weight;
    }

    /**
     * The view's params must be LinearLayout.LayoutParams, or the cast throws. requestLayout makes
     * the new weight take effect on the next layout pass.
     */
    public void setWeight(float weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mView.getLayoutParams();
        params.weight = weight;
        mView.requestLayout();
    }
}
