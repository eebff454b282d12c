/*
 * Plays one of four view animations loaded from resources and sets the view's visibility right
 * after starting it: slide up and fade in make it VISIBLE, slide down and fade out make it GONE.
 */
package com.torrifen.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import lordera.torrifen.speed.R;

public class AnimateUtils {

	public static void slideToTop(View view) {
		// The animation is loaded through the view's own context, so the view must not be null.
		Animation animation = AnimationUtils.loadAnimation(view.getContext(),
				R.anim.slide_up_new);
		view.startAnimation(animation);
		view.setVisibility(View.VISIBLE);
	}

	public static void slideBottom(View view) {
		Animation animation = AnimationUtils.loadAnimation(view.getContext(),
				R.anim.slide_down_new);
		view.startAnimation(animation);
		view.setVisibility(View.GONE);
	}

	public static void fadeOut(View view) {
		Animation animation = AnimationUtils.loadAnimation(view.getContext(),
				R.anim.fadeout);
		view.startAnimation(animation);
		view.setVisibility(View.GONE);
	}

	public static void fadeIn(View view) {
		Animation animation = AnimationUtils.loadAnimation(view.getContext(),
				R.anim.fadein);
		view.startAnimation(animation);
		view.setVisibility(View.VISIBLE);
	}

}
