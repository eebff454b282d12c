/*
 * Static helpers that show or hide a view with a slide animation loaded from resources, or blink
 * it by hiding it and showing it again 30 milliseconds later.
 */
package com.selvevia.utils;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selvevia.R;

public class AnimateUtils {


    public static void slideToTop(View view) {

        Animation slide = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_up);
        view.startAnimation(slide);
        // Visibility is set just after the slide starts, so the view is made visible while the
        // animation runs on it.
        view.setVisibility(View.VISIBLE);
    }

    public static void slideBottom(View view) {

        Animation slide = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_down);
        view.startAnimation(slide);
        view.setVisibility(View.GONE);
    }

    public static void flickerView(final View v) {
        try {
            v.setVisibility(View.INVISIBLE);
            // new Handler() binds to the calling thread's Looper, so flickerView must be called on
            // a thread that has one, normally the UI thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setVisibility(View.VISIBLE);
                }
            }, 30);
        } catch (Exception ex) {
        }
    }

}
