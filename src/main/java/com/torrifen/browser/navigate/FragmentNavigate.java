/*
 * Builds the browser's start page. The layout is inflated once and kept in mLayoutView, so later
 * onCreateView calls return the same view without rebuilding it. The first build wires up the
 * most-visited and trending-search panels, a draggable shortcut grid, night-mode styling, a banner
 * ad and a background fetch of image banners. GetBannerTask downloads the banner JSON and stores
 * the raw reply in WebConfig. When the list is active and non-empty, it fills the ViewFlipper with
 * one image per entry, and tapping the flipper opens the URL of the entry at the shown image's
 * index.
 */
package com.torrifen.browser.navigate;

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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torrifen.baseview.BaseFragment;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.adapter.DragAdapter;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.view.DragGridView;
import com.torrifen.retrofitwork.ConnectionCheck;
import com.torrifen.utils.HttpDownloader;
import com.squareup.picasso.Picasso;

import lordera.torrifen.speed.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNavigate extends BaseFragment {

    private DragGridView mDragGridView;
    private DragAdapter mDragAdapter;
    /**
     * False until the first onStart, so the adapter just built in onCreateView is not refreshed on
     * the fragment's first start.
     */
    private boolean mAdapterRefersh = false;
    protected BrowserActivity mActivity1;
    private WebConfig mWebConfig;
    private NavOfTrendingSearch mNavOfTrendingSearch;
    private NavOfMostVisits mNavOfMostVisits;
    /**
     * The banner download in flight; it is cancelled when a new request starts and when the
     * fragment is destroyed.
     */
    private GetBannerTask mTask;

    /**
     * Set once initViews finishes and read through isCreateView().
     */
    private boolean isCreateView;

    public static FragmentNavigate newInstance() {

        return new FragmentNavigate();
    }
    private String Mycity;
    private String address;
    ViewFlipper viewFlipper;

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
    public View
    onCreateView(LayoutInflater inflater, ViewGroup container,
                 Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Views, tasks and ads are set up only on the first call; after that the cached view is
        // returned as is.
        if (mLayoutView == null) {
            mLayoutView = inflater.inflate(
                    R.layout.fragment_navigate,
                    null,
                    false);
            mActivity = getActivity();


            // initViews runs before initSkins because initSkins uses the two panels that initViews
            // looks up.
            initViews();
            initSkins();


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

        viewFlipper=(ViewFlipper)mLayoutView.findViewById(R.id.viewFlipper);

        mNavOfMostVisits =
                (NavOfMostVisits) mLayoutView.findViewById(R.id.layout_nav_freqused);
        // The most-visited panel uses this activity to open sites and to show its delete dialog.
        mNavOfMostVisits.setActivity(mActivity);

        mNavOfTrendingSearch =
                (NavOfTrendingSearch) mLayoutView
                        .findViewById(R.id.layout_nav_trendingsearch);
        mNavOfTrendingSearch
                .setActivity(mActivity);

        initGridView();




        isCreateView = true;


        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        // Only GSM phones are queried, because the cell location is cast to GsmCellLocation.
        if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            // getCellLocation needs a location permission on the device; without it nothing is logged.
            try {
                GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
                if (location != null)
                    Log.d("LACkkkkkk: ", location.getLac() + " CID: " + location.getCid());
            } catch (SecurityException e) {
            }
        }



    }

    protected void initGridView() {
        mDragGridView = (DragGridView) mLayoutView.findViewById(R.id.dragGridView);
        // The adapter and the grid refer to each other: the adapter is set on the grid, then the
        // grid is handed back to the adapter.
        mDragAdapter = new DragAdapter(mContext, mActivity);
        mDragGridView.setAdapter(mDragAdapter);
        mDragAdapter.setDragGridView(mDragGridView);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Later starts reload the grid's data; the first start only sets the flag.
        if(mAdapterRefersh && null != mDragAdapter) {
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
        // Cancelled without interrupting, so a download already running may finish, but a
        // cancelled task does not reach onPostExecute.
        if (mTask != null)
            mTask.cancel(false);
    }



    public void initSkins() {
        boolean isNight = WebConfig.getInstance().isNightMode();

        if (isNight) {

        } else {
            if (WebConfig.getInstance().getTraceMode()) {

            } else {

            }
        }

        // Both panels get the current night-mode flag from WebConfig.
        mNavOfTrendingSearch.setNightMode(isNight);
        mNavOfMostVisits.setNightMode(isNight);
    }

    private void requestNativeBanners() {
        // Any earlier task is cancelled with interruption. A new task is always created, but it is
        // executed only when a connection is available.
        if(mTask != null)
            mTask.cancel(true);
        mTask  = new GetBannerTask();
        if (ConnectionCheck.isConnectionAvailable(mContext))
            mTask.execute("");
    }




    // 横幅广告
    private void bannerAds() {
        AdView adView = (AdView) mLayoutView.findViewById(R.id.admob);
        // A default request with no extra targeting.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    class GetBannerTask extends AsyncTask<String, Integer, String> {

        private String url = "https://banners.example/torrifen/api/getbanner.php?tag=getbanner";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("GetBannerTask " +"  " +"onPreExecute  ");
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Runs on the worker thread. The reply is cached in WebConfig before it is parsed,
            // with an empty string recorded for an empty or failed download.
            String jsonInfo = HttpDownloader.httpGet(url);

            mWebConfig.setNativeBannerCache(TextUtils.isEmpty(jsonInfo)?"":jsonInfo);
            return jsonInfo;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("GetBannerTask " +"  " +"onPostExecute  " + result );
            // For an empty reply nothing is shown, and the flipper keeps the visibility set by the
            // layout.
            if(TextUtils.isEmpty(result)){
                return;
            }

            try {
                JSONObject obj = new JSONObject(result);
                System.out.println("oooooooooooooooooooooooomwejo inloop  " + " channel  " + obj );

                // Throws if the reply has no banner array, which lands in the catch below.
                JSONArray array = obj.getJSONArray("banner") ;


                // Banners are shown only when the list is non-empty and status is exactly Active.
                if(array.length() > 0){
                    if(obj.getString("status").equals("Active")){
                        viewFlipper.setVisibility(View.VISIBLE);
                        viewFlipperWorks(array);
                    }

                }


            } catch (JSONException e) {
                Log.i("GetBannerTask","entries array JSONException:" + e.getLocalizedMessage());
                e.printStackTrace();

                // A reply that fails to parse is removed from the cache, so an unusable JSON
                // string is not kept.
                mWebConfig.setNativeBannerCache("");
            }
        }

    }
    public boolean isCreateView() {
        return isCreateView;
    }





    /**
     * Adds one full-size image per entry in array order, so child index i of the flipper lines up
     * with entry i in the click handler below.
     */
    private void viewFlipperWorks(final JSONArray array){

        for(int i=0;i<array.length();i++)
        {
            ImageView imageView=new ImageView(getActivity());

            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // Stays null when the entry lacks imageurl, and the image view is still added to the
            // flipper.
            String imageurl = null;
            try {

                imageurl=(array.getJSONObject(i).getString("imageurl"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("jkkkkkkkkkkkkkkk  " + imageurl );


            Picasso.with(getActivity()).load(imageurl).into(imageView);
            viewFlipper.addView(imageView);



        }



        // Starts automatic cycling through the added images.
        viewFlipper.startFlipping();
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bannerclick = null;
                try {
                    // The index of the image now shown picks the entry whose url is opened with an
                    // ACTION_VIEW intent; a JSON error leaves the intent null, and the tap does
                    // nothing.
                    bannerclick = new Intent(Intent.ACTION_VIEW,Uri.parse(array.getJSONObject(viewFlipper.indexOfChild(viewFlipper.getCurrentView())).getString("url")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (bannerclick != null)
                    startActivity(bannerclick);
            }
        });



    }



}
