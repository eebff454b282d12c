/*
 * Shows a panel of up to six trending search terms as colored chips, and turns a tap on a chip
 * into a search with the user's chosen engine. A Handler on the thread that builds the view drives
 * each refresh: loadStart spins the refresh icon and launches a TrendTask. That task's background
 * step returns either a feed fetched for the user's country or a copy that WebConfig caches for
 * thirty minutes. onPostExecute picks the next page of six entries into mDatas, and initData
 * rebuilds the chips and then posts loadEnd to stop the spinner. The constructor starts the first
 * refresh, and setActivity must be called before any chip is tapped.
 */
package com.torrifen.browser.navigate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalritec.DatabaseHandler;
import com.torrifen.JWApp;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.browser.view.FlowLayout;
import com.torrifen.utils.HttpDownloader;

import lordera.torrifen.speed.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavOfTrendingSearch extends FrameLayout implements View.OnClickListener {

    private BrowserActivity mActivity;
    private WebConfig mWebConfig;

    /**
     * Static so that the static dotask can reach it; with several instances it holds the icon of
     * the one built last.
     */
    private static ImageView mIvRefershTrendingSearch;
    private DatabaseHandler DB;
    private RelativeLayout rlHeading;
    FlowLayout idFlowlayout;

    private SearchEngine mSearchEngineEx;
    private String mSearchUrlPrefix;

    protected LayoutInflater mInflater;

    /**
     * Entries shown as chips; onPostExecute or the loadEnd branch replaces the whole list before
     * each call to initData.
     */
    protected List<JSONObject> mDatas;
    private int mDataSize = 0;

    /**
     * Application context, static so dotask can load the animation without an instance; it is set
     * in the constructor.
     */
    protected static Context mContext;

    /**
     * Message codes for mHandler: loadStart begins a fetch, and loadEnd stops the spinner and,
     * when given a non-empty JSONArray, rebuilds the chips.
     */
    protected final int loadStart = 0, loadEnd = 1;
    private TrendTask mTask;

    /**
     * mPage counts the results that yielded entries; each such result shows the next mPageSize
     * entries of the feed.
     */
    private int mPage = 0, mPageSize = 6;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so every
     * branch runs on that thread and may touch views.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadStart:
                    RotateAnimation ratateAni = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.refresh);

                    mIvRefershTrendingSearch.startAnimation(ratateAni);

                    // Cancelling an AsyncTask keeps its onPostExecute from running, so only the
                    // latest fetch rebuilds the chips.
                    if (mTask != null) {
                        mTask.cancel(true);
                        mTask = null;
                    }

                    mTask = new TrendTask();

                    // When offline, no task runs and no loadEnd is sent, so the chips stay as they
                    // were.
                    if (NavOfTrendingSearch.this.isOnline(mContext))
                        mTask.execute("");
                    break;

                case loadEnd:
                    mIvRefershTrendingSearch.clearAnimation();
                    JSONArray hostwordarray = (JSONArray) msg.obj;
                    // initData always posts an empty array here, which ends in this break after
                    // the spinner stops, so the initData and loadEnd pair does not loop.
                    if (null == hostwordarray || hostwordarray.length() <= 0)
                        break;
                    // Elements that cannot be read are logged and skipped, so mDatas may hold
                    // fewer entries than the array.
                    mDatas = new ArrayList<JSONObject>();
                    for (int i = 0; i < hostwordarray.length(); i++) {
                        try {
                            mDatas.add(hostwordarray.getJSONObject(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    initData();

                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Inflates the layout into this frame and wires the views, then posts loadStart so the first
     * fetch begins as soon as the view is built.
     */
    public NavOfTrendingSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context.getApplicationContext();
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.website_nav_trendingsearch, this, true);
        mWebConfig = WebConfig.getInstance();
        initView();
        initEvents();
        mHandler.sendEmptyMessage(loadStart);
    }

    /**
     * Must be a BrowserActivity, or the cast throws. Chip clicks call navigateToUrl on it, so it
     * must be set before any tap.
     */
    public void setActivity(Activity activity) {
        mActivity = (BrowserActivity) activity;
    }

    public static void exit() {
    }

    /**
     * Only restarts the spin animation on the static icon and starts no fetch. An instance must
     * have been constructed first, since mContext and the icon are set there.
     */
    public static void dotask() {
        Log.d("rowan", "treandycheck");
        RotateAnimation ratateAni = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.refresh);

        mIvRefershTrendingSearch.startAnimation(ratateAni);
    }

    /**
     * The DatabaseHandler is built with the application context; the background task later uses it
     * to store the result of the location lookup.
     */
    private void initView() {
        DB = new DatabaseHandler(mContext);
        rlHeading = (RelativeLayout) findViewById(R.id.relativelayout_heading);
        mIvRefershTrendingSearch = (ImageView) findViewById(R.id.iv_refeshtrending);
        boolean isNight = WebConfig.getInstance().isNightMode();
        setNightMode(isNight);
        idFlowlayout = (FlowLayout) findViewById(R.id.id_flowlayout);
    }

    /**
     * Inflates one chip for entry wdata, colors it by its position i, and appends it to the flow
     * layout.
     */
    public void initFlowlayoutSetData(int i, JSONObject wdata) {
        RelativeLayout mView = null;
        mView = (RelativeLayout) mInflater.inflate(R.layout.flow_layout, idFlowlayout, false);
        CustomFontTextView tv = (CustomFontTextView) mView.findViewById(R.id.tv);

        // Positions 0 to 5 each get their own color; any other index falls back to sky blue, the
        // same as position 2.
        if (i == 0) {
            tv.setBackgroundResource(R.drawable.bg_circular_trendingsearch_green);
        } else if (i == 1) {
            tv.setBackgroundResource(R.drawable.bg_circular_trendingsearch_pink);
        } else if (i == 2) {
            tv.setBackgroundResource(R.drawable.bg_circular_trendingsearch_skyblue);
        } else if (i == 3) {
            tv.setBackgroundResource(R.drawable.bg_circular_trendingsearch_yellow);
        } else if (i == 4) {
            tv.setBackgroundResource(R.drawable.bg_circular_trendingsearch_skylight);
        } else if (i == 5) {
            tv.setBackgroundResource(R.drawable.bg_circular_trendingsearch_red);
        } else {
            tv.setBackgroundResource(R.drawable.bg_circular_trendingsearch_skyblue);
        }

        // The title is kept as the view tag so the click handler can read it back; if the key is
        // missing, the text and tag stay unset.
        try {
            tv.setText(wdata.getString("title"));
            mView.setTag(wdata.getString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        idFlowlayout.addView(mView);

        mView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String searchWord = (String) v.getTag();
                String url = null;
                // The engine is looked up at tap time, so a change saved in WebConfig applies to
                // existing chips without rebuilding them.
                String searchEngineName = mWebConfig.getSearchEngineEx();
                initSearchEngine(searchEngineName);
                // The term is appended after "{searchTerms}" is stripped, so the placeholder must
                // sit at the end of the engine's URI. The term is URL-encoded.
                url = mSearchUrlPrefix + Uri.encode(searchWord);
                mActivity.navigateToUrl(url);
            }
        });
    }

    private void initEvents() {
        mIvRefershTrendingSearch.setOnClickListener(this);
    }

    public void setNightMode(boolean isNight) {
        if (isNight) {
            rlHeading.setBackgroundResource(R.drawable.layer_white);
        } else {
            rlHeading.setBackgroundResource(R.drawable.bg_web_edittext);
        }
    }

    /**
     * Clears the flow layout and adds a chip for each of the first six entries of mDatas; when
     * mDatas is null or empty, the panel ends up empty.
     */
    private void initData() {
        mDataSize = (mDatas == null) ? 0 : mDatas.size();

        if (idFlowlayout.getChildCount() > 0) {
            idFlowlayout.removeAllViews();
        }

        for (int i = 0; i < 6; i++) {
            JSONObject data = null;
            if (mDatas != null && i < mDatas.size()) {
                data = mDatas.get(i);
            }
            if (data != null)
                initFlowlayoutSetData(i, data);
        }
        // Posting loadEnd with an empty array stops the spinner without a second rebuild.
        Message msg = new Message();
        msg.what = loadEnd;
        msg.obj = new JSONArray();
        mHandler.sendMessage(msg);
    }

    /**
     * Resolves the engine by name and keeps its URI, with the placeholder removed, as the prefix
     * for chip searches.
     */
    private void initSearchEngine(String searchEngineName) {
        mSearchEngineEx = SearchEngineManager.getInstance().findSearchEngine(searchEngineName);
        mSearchUrlPrefix = mSearchEngineEx.getSearchUri().replace("{searchTerms}", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_refeshtrending:
                Log.d("rowan", "refreshtest");
                mHandler.sendEmptyMessage(loadStart);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the trend feed off the main thread; onPostExecute parses the returned string on the
     * main thread.
     */
    class TrendTask extends AsyncTask<String, Integer, String> {

        private String url;
        /**
         * The page code chosen from the country is placed between url1 and url2 to form the
         * request URL.
         */
        private String url1 = "https://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20xml%20where%20url%20%3D%20'https%3A%2F%2Ftrends.google.com%2Ftrends%2Fhottrends%2Fatom%2Ffeed%3Fpn%3D";
        private String url2 = "'&format=json&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... para) {
            String country = null;
            String count = "p1";
            String jsonInfo = null;
            // Both values are epoch milliseconds, so the difference divided by 1000 gives elapsed
            // seconds.
            long nowDate = new Date().getTime();
            long oldDate = mWebConfig.getTrendTimes();

            // Refetches only when more than 1800 seconds (30 minutes) have passed since the last
            // fetch. For example, a fetch 1200 s ago is reused, since 1200 is not above 1800; a
            // stored time of 0 always refetches.
            if ((nowDate - oldDate) / 1000 > 1800) {
                // The country is resolved once and kept on JWApp, so later fetches skip the
                // network lookup.
                if (JWApp.getInstance().getCountry() == null) {
                    JSONObject obj;
                    try {
                        // A JSON location lookup supplies the country code; the city, region,
                        // country and provider are also written to the database.
                        String jsonString = HttpDownloader.httpGet("http://ip-api.com/json");
                        if (jsonString != null) {
                            obj = new JSONObject(jsonString);
                            country = obj.getString("countryCode");
                            DB.upDateUserLocationInfo(obj.getString("city"), obj.getString("regionName"), obj.getString("country"),
                                    obj.getString("countryCode"), obj.getString("isp"));
                        } else {
                            Log.d("tamsin", "null");
                        }
                    } catch (JSONException e) {
                        Log.i("tamsin", "JSONException:" + e.getLocalizedMessage());
                        e.printStackTrace();
                    }


                    // If the lookup failed, the device locale's country is used instead; it may be
                    // empty, which then falls through to the default page code.
                    if (country == null)
                        country = getResources().getConfiguration().locale.getCountry();
                    JWApp.getInstance().setCountry(country);
                }
                country = JWApp.getInstance().getCountry();

                // Maps the two-letter country code, ignoring case, to the page code that goes
                // between url1 and url2. A code not listed here keeps the US page code, p1.
                if (country.equalsIgnoreCase("US")) {
                    count = "p1";
                } else if (country.equalsIgnoreCase("IN")) {
                    count = "p3";
                } else if (country.equalsIgnoreCase("JP")) {
                    count = "p4";
                } else if (country.equalsIgnoreCase("IL")) {
                    count = "p6";
                } else if (country.equalsIgnoreCase("AU")) {
                    count = "p8";
                } else if (country.equalsIgnoreCase("GB")) {
                    count = "p9";
                } else if (country.equalsIgnoreCase("HK")) {
                    count = "p10";
                } else if (country.equalsIgnoreCase("TW")) {
                    count = "p12";
                } else if (country.equalsIgnoreCase("CA")) {
                    count = "p13";
                } else if (country.equalsIgnoreCase("RU")) {
                    count = "p14";
                } else if (country.equalsIgnoreCase("DE")) {
                    count = "p15";
                } else if (country.equalsIgnoreCase("FR")) {
                    count = "p16";
                } else if (country.equalsIgnoreCase("NL")) {
                    count = "p17";
                } else if (country.equalsIgnoreCase("BR")) {
                    count = "p18";
                } else if (country.equalsIgnoreCase("ID")) {
                    count = "p19";
                } else if (country.equalsIgnoreCase("MX")) {
                    count = "p21";
                } else if (country.equalsIgnoreCase("KR")) {
                    count = "p23";
                } else if (country.equalsIgnoreCase("TR")) {
                    count = "p24";
                } else if (country.equalsIgnoreCase("PH")) {
                    count = "p25";
                } else if (country.equalsIgnoreCase("ES")) {
                    count = "p26";
                } else if (country.equalsIgnoreCase("IT")) {
                    count = "p27";
                } else if (country.equalsIgnoreCase("VN")) {
                    count = "p28";
                } else if (country.equalsIgnoreCase("EG")) {
                    count = "p29";
                } else if (country.equalsIgnoreCase("AR")) {
                    count = "p30";
                } else if (country.equalsIgnoreCase("PL")) {
                    count = "p31";
                } else if (country.equalsIgnoreCase("CO")) {
                    count = "p32";
                } else if (country.equalsIgnoreCase("TH")) {
                    count = "p33";
                } else if (country.equalsIgnoreCase("MY")) {
                    count = "p34";
                } else if (country.equalsIgnoreCase("UA")) {
                    count = "p35";
                } else if (country.equalsIgnoreCase("SA")) {
                    count = "p36";
                } else if (country.equalsIgnoreCase("KE")) {
                    count = "p37";
                } else if (country.equalsIgnoreCase("CL")) {
                    count = "p38";
                } else if (country.equalsIgnoreCase("RO")) {
                    count = "p39";
                } else if (country.equalsIgnoreCase("ZA")) {
                    count = "p40";
                } else if (country.equalsIgnoreCase("BE")) {
                    count = "p41";
                } else if (country.equalsIgnoreCase("SE")) {
                    count = "p42";
                } else if (country.equalsIgnoreCase("CZ")) {
                    count = "p43";
                } else if (country.equalsIgnoreCase("AT")) {
                    count = "p44";
                } else if (country.equalsIgnoreCase("HU")) {
                    count = "p45";
                } else if (country.equalsIgnoreCase("CH")) {
                    count = "p46";
                } else if (country.equalsIgnoreCase("PT")) {
                    count = "p47";
                } else if (country.equalsIgnoreCase("GR")) {
                    count = "p48";
                } else if (country.equalsIgnoreCase("DK")) {
                    count = "p49";
                } else if (country.equalsIgnoreCase("FI")) {
                    count = "p50";
                } else if (country.equalsIgnoreCase("NO")) {
                    count = "p51";
                } else if (country.equalsIgnoreCase("NG")) {
                    count = "p52";
                } else if (country.equalsIgnoreCase("SG")) {
                    count = "p5";
                }

                url = url1 + count + url2;
                Log.i("tamsinurl", "url:" + url);
                jsonInfo = HttpDownloader.httpGet(url);
                Log.i("tamsin", "jsonInfo:" + jsonInfo);
                // The fetch time and body are saved even when the response is empty, in which case
                // the cache holds an empty string.
                mWebConfig.setTrendTimes(nowDate);
                mWebConfig.setTrendCache(TextUtils.isEmpty(jsonInfo) ? "" : jsonInfo);
            } else {
                Log.i("tamsin", "getTrendCache :");
                jsonInfo = mWebConfig.getTrendCache();
            }

            return jsonInfo;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            mDatas = new ArrayList<JSONObject>();
            JSONArray entries;
            int j = 0;
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsons = new JSONObject(result);

                    // Expects query.results.rss.channel.item to be an array; a missing step
                    // anywhere on that path throws JSONException.
                    entries = jsons.getJSONObject("query").getJSONObject("results").getJSONObject("rss").getJSONObject("channel")
                            .getJSONArray("item");


                    // Picks the window for the current page. For example, with 20 items and mPage
                    // 3, start is 18 and end is 24, so i % count yields items 18, 19, 0, 1, 2, 3.
                    int start = mPage * mPageSize;
                    int end = start + mPageSize;
                    int i = 0, count = 0;
                    count = entries == null ? 0 : entries.length();

                    if (count > 0) {
                        // wrap around so every page is filled even with few items
                        for (i = start; i < end; i++) {
                            j = i % count;
                            mDatas.add(entries.getJSONObject(j));

                        }

                        // Advancing the page means each refresh, including one served from the
                        // cache, shows the next six items.
                        mPage++;
                    }
                } catch (JSONException e) {
                    Log.i("tamsin", "entries array JSONException:" + e.getLocalizedMessage());
                    e.printStackTrace();
                    // Zeroing the time and the cache forces the next refresh to fetch again rather
                    // than reuse the body that failed to parse.
                    mWebConfig.setTrendTimes(0L);
                    mWebConfig.setTrendCache("");

                }
            }

            initData();
        }
    }

    /**
     * True when the active network is connected or connecting; false when there is no active
     * network.
     */
    public boolean isOnline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
