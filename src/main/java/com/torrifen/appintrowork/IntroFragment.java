/*
 * Builds one tour page from values kept in the fragment's argument Bundle, so a fragment recreated
 * by the framework still knows its color and page. newInstance stores both values, onCreate reads
 * them into fields, and onCreateView inflates the page's layout and applies them.
 */
package com.torrifen.appintrowork;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lordera.torrifen.speed.R;

/**
 * 引导页: one tour page, its layout picked by position. The root view carries the position as tag
 * for IntroPageTransformer.
 */
public class IntroFragment extends Fragment {

    private static final String BACKGROUND_COLOR = "backgroundColor";
    private static final String PAGE = "page";

    private int mBackgroundColor;
    private int mPage;

    /**
     * Use this rather than the bare constructor, because onCreate expects both arguments to be
     * present.
     */
    public static IntroFragment newInstance(int backgroundColor, int page) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putInt(BACKGROUND_COLOR, backgroundColor);
        args.putInt(PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when arguments were set, as newInstance does.
        mBackgroundColor = getArguments().getInt(BACKGROUND_COLOR);
        mPage = getArguments().getInt(PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutResId;
        switch (mPage) {
            case 0:
                layoutResId = R.layout.intro_page_0;
                break;
            case 1:
                layoutResId = R.layout.intro_page_1;
                break;
            // Any page other than 0 or 1, negative ones included, gets the last layout; for
            // example, page 5 shows intro_page_2.
            default:
                layoutResId = R.layout.intro_page_2;
                break;
        }
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(layoutResId, container, false);
        view.setTag(mPage);
        // The color comes straight from the arguments, so the caller decides each page's
        // background.
        view.setBackgroundColor(mBackgroundColor);
        return view;
    }
}
