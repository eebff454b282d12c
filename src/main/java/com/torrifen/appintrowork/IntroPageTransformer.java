/*
 * Animates intro pages as the ViewPager scrolls, fading the title and sliding other views in
 * proportion to how far a page sits from the centre.
 */
package com.torrifen.appintrowork;

import android.support.v4.view.ViewPager;
import android.view.View;

import lordera.torrifen.speed.R;

/**
 * 引导页的切换动画
 */
public class IntroPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Each page's tag must be an Integer holding its page index, or this cast throws.
        int pagePosition = (int) page.getTag();

        int pageWidth = page.getWidth();
        float pageWidthTimesPosition = pageWidth * position;
        float absPosition = Math.abs(position);

        // Pages fully off screen (|position| ≥ 1) and the exactly centred page are left unchanged.
        if (position <= -1.0f || position >= 1.0f) {
        } else if (position == 0.0f) {
        } else {

            View title = page.findViewById(R.id.title);
            title.setAlpha(1.0f - absPosition);
            if (pagePosition != 2){
                View description = page.findViewById(R.id.description);
                // With width 400 and position 0.25, alpha becomes 0.75 and the description moves
                // up 50 px; on page 0 the computer view moves left 150 px. Page 2 skips the
                // description.
                description.setTranslationY(-pageWidthTimesPosition / 2f);
                description.setAlpha(1.0f - absPosition);
            }

            View computer = page.findViewById(R.id.computer);
            if (pagePosition == 0 && computer != null) {
                computer.setAlpha(1.0f - absPosition);
                computer.setTranslationX(-pageWidthTimesPosition * (1.5f));
            }

        }
    }
}
