package com.torrifen.fragments;

import android.support.v4.app.Fragment;

/**
 * Page of ViewPagerAdapterMiddlescreen, which nothing shows; it has no content of its own.
 */
public class FragmentNearBy extends Fragment {
}
