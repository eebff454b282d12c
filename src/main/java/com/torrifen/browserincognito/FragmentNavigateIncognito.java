/*
 * Builds the incognito start page: a grid of shortcut tiles, most-visited and trending-search
 * sections, and a banner strip that flips through images listed in a remote JSON feed. The layout
 * is inflated once and kept in mLayoutView, so view setup, skinning and the banner request run
 * only on the first onCreateView, and later calls return the same view. The banner request runs in
 * an AsyncTask. Its background step stores the raw reply in WebConfig, its UI-thread step fills
 * the ViewFlipper, and onDestroy cancels it. onStart reloads the grid's data on every start after
 * the first.
 */
package com.torrifen.browserincognito;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.torrifen.baseview.BaseFragment;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.view.DragGridView;
import com.torrifen.retrofitwork.ConnectionCheck;
import com.torrifen.utils.HttpDownloader;
import com.squareup.picasso.Picasso;

import lordera.torrifen.speed.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNavigateIncognito extends BaseFragment {

    protected BrowserActivityIncognito mActivity1;
    /**
     * False until the first onStart, so that start leaves the freshly built adapter alone; true
     * from then on.
     */
    private boolean mAdapterRefersh = false;
    private DragGridView mDragGridView;
    private NavOfMostVisitsIncognito mNavOfMostVisits;
    private NavOfTrendingSearchIncognito mNavOfTrendingSearch;
    /**
     * Current banner request; replaced on each requestNativeBanners call and cancelled in
     * onDestroy.
     */
    private GetBannerTask mTask;
    private WebConfig mWebConfig;
    private DragAdapterIncognito mDragAdapter;
    private String Mycity;
    private String address;
    /**
     * Set once initViews has run; read through isCreateView().
     */
    private boolean isCreateView;

    ViewFlipper viewFlipper;

    public static FragmentNavigateIncognito newInstance() {
        return new FragmentNavigateIncognito();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // An existing view is returned as is, with no re-inflation, no new banner request and no
        // re-skinning; it is inflated with no parent, so the root's layout_* attributes are not
        // applied.
        if (mLayoutView == null) {
            mLayoutView = inflater.inflate(R.layout.fragment_navigate_incognito, null, false);

            mActivity = getActivity();

            initViews();
            initSkins();

            // Comes after initViews because the banner task's result uses viewFlipper and
            // mWebConfig, which initViews sets.
            requestNativeBanners();
            bannerAds();
        }

        return mLayoutView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews() {
        mWebConfig = WebConfig.getInstance();
        viewFlipper = (ViewFlipper) mLayoutView.findViewById(R.id.viewFlipper);
        mNavOfMostVisits = (NavOfMostVisitsIncognito) mLayoutView.findViewById(R.id.layout_nav_freqused);
        mNavOfMostVisits.setActivity(mActivity);
        mNavOfTrendingSearch = (NavOfTrendingSearchIncognito) mLayoutView.findViewById(R.id.layout_nav_trendingsearch);
        mNavOfTrendingSearch.setActivity(mActivity);
        initGridView();

        isCreateView = true;

        // Only logs the GSM area code and cell id, and nothing else reads the result.
        // getCellLocation needs a location permission on the device; without it nothing is logged.
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            try {
                GsmCellLocation location = (GsmCellLocation) telephonyManager
                        .getCellLocation();
                if (location != null) {
                    Log.d("LACkkkkkk: ", location.getLac() + " "
                            + "CID: " + location.getCid());
                }
            } catch (SecurityException e) {
            }
        }
    }

    protected void initGridView() {
        mDragGridView = (DragGridView) mLayoutView.findViewById(R.id.dragGridView);
        mDragAdapter = new DragAdapterIncognito(mContext, mActivity);
        mDragGridView.setAdapter(mDragAdapter);
        // The grid is handed back to the adapter after the adapter is set on it, so each holds a
        // reference to the other.
        mDragAdapter.setDragGridView(mDragGridView);

    }



    @Override
    public void onStart() {
        super.onStart();
        // Example: the first start after creation only sets the flag; after the fragment stops and
        // starts again, both conditions hold and refeshData reloads the tiles.
        if (mAdapterRefersh && mDragAdapter != null) {
            mDragAdapter.refeshData();
        } else {
            mAdapterRefersh = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A banner answer that arrives after this would build views with no activity.
        if (mTask != null) {
            mTask.cancel(false);
        }
    }

    public void initSkins() {
        System.out.println("fragmentnavigate initSkins");
        boolean isNight = WebConfig.getInstance().isNightMode();
        if (isNight || WebConfig.getInstance().getTraceMode()) {
        }
        // Only the most-visited section receives the night flag; mNavOfMostVisits must already
        // have been set by initViews.
        mNavOfMostVisits.setNightMode(isNight);
    }

    private void requestNativeBanners() {
        if (mTask != null) {
            // cancel(true) may interrupt a fetch still in progress before a new task takes its
            // place.
            mTask.cancel(true);
        }
        mTask = new GetBannerTask();
        // With no connection, the new task is stored but never executed, so no banner appears and
        // the cached reply is left as it was.
        if (ConnectionCheck.isConnectionAvailable(mContext)) {
            mTask.execute("");
        }
    }

    private void bannerAds() {
    }


    public boolean isCreateView() {
        return isCreateView;
    }


    class GetBannerTask extends AsyncTask<String, Integer, String> {
        private String url = "https://banner-host.example/api/getbanner.php?tag=getbanner";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("GetBannerTaskincognito   onPreExecute  ");
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; an empty or null reply is cached as an empty string, and the
            // raw value is passed on to onPostExecute unchanged.
            String jsonInfo = HttpDownloader.httpGet( url );
            mWebConfig.setNativeBannerCache(TextUtils.isEmpty(jsonInfo) ? "" : jsonInfo);
            return jsonInfo;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("GetBannerTaskincognito   onPostExecute  " + result);
            // Banners show only when the reply parses, has a non-empty banner array and has a
            // status equal to Active; a missing banner or status key throws JSONException, which
            // clears the cache.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject obj = new JSONObject(result);
                    System.out.println("oooooooooooooooooooooooomwejo inloop   channel  "+obj);
                    JSONArray array = obj.getJSONArray("banner"); // Get all Entries
                    if (array.length()>0) {
                        if( obj.getString("status").equals("Active") ) {
                            viewFlipper.setVisibility(View.VISIBLE);
                            viewFlipperWorks(array);
                        }
                    }
                } catch (JSONException e) {
                    Log.i("BannerTask", "entries array JSONException:" + e.getLocalizedMessage());
                    e.printStackTrace();
                    mWebConfig.setNativeBannerCache("");
                }
            }
        }
    }


    private void viewFlipperWorks(final JSONArray array) {
        // One ImageView per entry, stretched with FIT_XY to fill the flipper; Picasso loads each
        // image asynchronously, and an entry without imageurl leaves the URL null after the
        // printed stack trace.
        for (int i = 0; i < array.length(); i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            String imageurl = null;
            try {
                imageurl = array.getJSONObject(i).getString("imageurl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("jkkkkkkkkkkkkkkk  " +imageurl);
            Picasso.with(getActivity())
                    .load(imageurl).into(imageView);

            viewFlipper.addView(imageView);
        }
        // Automatic cycling starts only after every child has been added.
        viewFlipper.startFlipping();

        viewFlipper.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bannerclick = null;
                try {
                    // The shown child's index is used as the array index, which lines up because
                    // images were added in array order; if that entry has no url, the exception
                    // leaves bannerclick null and nothing is started.
                    bannerclick = new Intent(Intent.ACTION_VIEW, Uri.parse(array.getJSONObject(viewFlipper.indexOfChild(viewFlipper.getCurrentView())).getString("url")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (bannerclick != null) {
                    startActivity(bannerclick);
                }

            }
        });

    }
}
