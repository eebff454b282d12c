/*
 * Shows up to six trending search terms as colored chips and opens a web search for the one
 * tapped. Construction posts a load-start message to the handler, which spins the refresh icon and
 * starts a background task. That task returns feed JSON, either cached in WebConfig or freshly
 * downloaded for the user's country. onPostExecute then cuts one page of six entries into mDatas,
 * and initData rebuilds the chips from it. initData ends by posting a load-end message with an
 * empty array, which only stops the spinner. Tapping the refresh icon repeats the cycle, and each
 * completed load moves on to the next page.
 */
package com.torrifen.browserincognito;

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
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.navigate.SearchEngine;
import com.torrifen.browser.navigate.SearchEngineManager;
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

public class NavOfTrendingSearchIncognito extends FrameLayout implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance and by the static dotask; each constructor
     * overwrites it with the application context.
     */
    protected static Context mContext;
    protected LayoutInflater mInflater;
    private BrowserActivityIncognito mActivity;
    private String mSearchUrlPrefix;
    private SearchEngine mSearchEngineEx;
    private WebConfig mWebConfig;
    private DatabaseHandler DB;
    FlowLayout idFlowlayout;
    /**
     * Static like mContext, so it holds the refresh icon of the most recently constructed view,
     * which is the one dotask animates.
     */
    private static ImageView mIvRefershTrendingSearch;
    /**
     * The load in flight, if any; a new load start cancels it before replacing it.
     */
    private TrendTask mTask;
    private int mDataSize = 0;
    /**
     * Message codes for the handler: loadStart begins a fetch, and loadEnd stops the spinner and,
     * when its payload array is non-empty, replaces mDatas.
     */
    protected final int loadStart = 0;
    protected final int loadEnd = 1;

    /**
     * The entries currently shown; initData reads at most the first six.
     */
    protected List<JSONObject> mDatas;

    /**
     * Index of the next page of mPageSize entries to take from the feed. onPostExecute advances it
     * after each non-empty result and nothing resets it, so pages wrap by modulo.
     */
    private int mPage = 0;
    private int mPageSize = 6;

    /**
     * The cast throws ClassCastException for any other activity type. The activity must be set
     * before a chip is tapped, because the click handler navigates through it.
     */
    public void setActivity(Activity activity) {
        this.mActivity = (BrowserActivityIncognito) activity;
    }

    public static void exit() {
    }

    public NavOfTrendingSearchIncognito(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The application context is kept because the field is static and would otherwise hold on
        // to an activity.
        mContext = context.getApplicationContext();
        mInflater = LayoutInflater.from(context);
        // Inflated before initView, whose findViewById calls need the layout's children attached.
        mInflater.inflate(R.layout.website_nav_trendingsearch, this, true);
        mWebConfig = WebConfig.getInstance();
        initView();
        initEvents();
        // The message is handled later on the handler's looper, after construction returns, so
        // initView and initEvents are done first.
        mHandler.sendEmptyMessage(loadStart);

    }

    /**
     * Only starts the refresh spin on the shared icon; no fetch is started, so the spin lasts
     * until a loadEnd message clears it.
     */
    public static void dotask() {
        Log.d("TrendView", "treandycheck");
        RotateAnimation animation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.refresh);
        mIvRefershTrendingSearch.startAnimation(animation);
    }

    private void initView() {
        DB = new DatabaseHandler(mContext);
        mIvRefershTrendingSearch = (ImageView) findViewById(R.id.iv_refeshtrending);
        boolean isNight = WebConfig.getInstance().isNightMode();
        // The icon is chosen once for the current mode; later mode changes need an explicit
        // setNightMode call.
        setNightMode(isNight);

        idFlowlayout = (FlowLayout) findViewById(R.id.id_flowlayout);
    }
    /**
     * Builds one chip for entry i and appends it to the flow layout. i picks the color: 0 to 5
     * each have their own case, and any other value falls back to sky blue.
     */
    public void initFlowlayoutSetData(int i, JSONObject wdata) {

        // attachToRoot is false, so the chip itself is returned and is added explicitly below.
        RelativeLayout chip = (RelativeLayout) mInflater.inflate(R.layout.flow_layout, idFlowlayout, false);

        CustomFontTextView chipText = (CustomFontTextView) chip.findViewById(R.id.tv);
        if(i==0){
            chipText.setBackgroundResource(R.drawable.bg_circular_trendingsearch_green);
        }else if(i==1){
            chipText.setBackgroundResource(R.drawable.bg_circular_trendingsearch_pink);
        }else if(i==2){
            chipText.setBackgroundResource(R.drawable.bg_circular_trendingsearch_skyblue);
        }else if(i==3){
            chipText.setBackgroundResource(R.drawable.bg_circular_trendingsearch_yellow);
        }else if(i==4){
            chipText.setBackgroundResource(R.drawable.bg_circular_trendingsearch_skylight);
        }else if(i==5){
            chipText.setBackgroundResource(R.drawable.bg_circular_trendingsearch_red);
        }else{
            chipText.setBackgroundResource(R.drawable.bg_circular_trendingsearch_skyblue);
        }

        try {
            chipText.setText(wdata.getString("title"));
            // The title doubles as the tag so the click handler can read the search word back from
            // the view. A missing title is logged, and the chip is still added, without text or
            // tag.
            chip.setTag(wdata.getString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        idFlowlayout.addView(chip);
        chip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String searchword = (String) v.getTag();
                // The engine is looked up on every tap, so a change to the search engine setting
                // applies without rebuilding the chips.
                String engineName = mWebConfig.getSearchEngineEx();
                initSearchEngine(engineName);
                // The word is percent-encoded before it is appended; for example "new phone"
                // becomes "new%20phone".
                mActivity.navigateToUrl(mSearchUrlPrefix + Uri.encode(searchword));

            }
        });


    }

    private void initEvents() {
        mIvRefershTrendingSearch.setOnClickListener(this);
    }

    public void setNightMode(boolean nightMode) {
        if (nightMode) {
            mIvRefershTrendingSearch.setImageResource(R.mipmap.kui_address_bar_refresh_btn_dark);
        } else {
            mIvRefershTrendingSearch.setImageResource(R.mipmap.kui_address_bar_refresh_btn);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadStart:

                    RotateAnimation animation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.refresh);
                    mIvRefershTrendingSearch.startAnimation(animation);

                    // Cancelling means the old task's onPostExecute does not run, so a stale
                    // result cannot overwrite the new one.
                    if (mTask != null) {
                        mTask.cancel(true);
                    }
                    // An AsyncTask runs only once, so each load needs a fresh instance.
                    mTask = new TrendTask();
                    // When offline, the task is created but not started, so no fetch happens and
                    // no result arrives.
                    if (isOnline(mContext)) {
                        mTask.execute("");
                    }
                    break;
                case loadEnd:
                    mIvRefershTrendingSearch.clearAnimation();
                    JSONArray hostwordarray = (JSONArray) msg.obj;
                    // A null or empty payload, such as the one initData posts, skips the rebuild,
                    // so the message only stops the spinner. Entries that are not objects are
                    // logged and left out.
                    if (hostwordarray != null && hostwordarray.length() > 0) {
                        mDatas = new ArrayList<JSONObject>();
                        for (int i = 0; i < hostwordarray.length(); i++) {
                            try {
                                mDatas.add(hostwordarray.getJSONObject(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // initData then posts an empty loadEnd, which stops at the check above
                        // instead of looping.
                        initData();
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Replaces all chips with the first six entries of mDatas; when mDatas is null or empty, the
     * layout is left empty.
     */
    private void initData() {
        mDataSize = mDatas == null ? 0 : mDatas.size();
        if (idFlowlayout.getChildCount() > 0) {
            idFlowlayout.removeAllViews();
        }

        // Fixed at six, the same as mPageSize and the six color cases.
        for (int i = 0; i < 6; i++) {
            JSONObject data = mDatas != null && i < mDatas.size() ? mDatas.get(i) : null;
            if (data != null) {
                initFlowlayoutSetData(i,data);
            }
        }
        // The empty array makes the handler stop the refresh spin without reloading data.
        Message msg = new Message();
        msg.what = loadEnd;
        msg.obj = new JSONArray();
        mHandler.sendMessage(msg);
    }


    private void initSearchEngine(String name) {
        mSearchEngineEx = SearchEngineManager.getInstance().findSearchEngine(name);
        // Removing the {searchTerms} placeholder leaves a prefix that the encoded word is appended
        // to.
        mSearchUrlPrefix = mSearchEngineEx.getSearchUri().replace("{searchTerms}", "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_refeshtrending:
                Log.d("TrendView", "refreshtest");
                mHandler.sendEmptyMessage(loadStart);
                break;
            default:
                break;
        }
    }

    /**
     * True while the active network is connected or connecting; false when there is no active
     * network.
     */
    public boolean isOnline(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Fetches or reuses the trending feed JSON off the main thread, then builds one page of
     * entries on the main thread; its input parameter is ignored.
     */
    class TrendTask extends AsyncTask<String, Integer, String> {
        /**
         * The request URL is urlPrefix, then the page code chosen from the country below, then
         * urlSuffix.
         */
        private String urlPrefix = "https://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20xml%20where%20url%20%3D%20'https%3A%2F%2Ftrends.google.com%2Ftrends%2Fhottrends%2Fatom%2Ffeed%3Fpn%3D";

        private String urlSuffix = "'&format=json&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
        private String url;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String jsonInfo;
            String country = null;
            String position = "p1";
            Date date = new Date();
            Long newdate = date.getTime();
            // Both times are in milliseconds and the gap is divided by 1000 to compare seconds;
            // for example a gap of 1,801,000 ms is 1801 s, which triggers a download.
            Long olddate = mWebConfig.getTrendTimes();
            // fetch again only when the cached result is older than 30 minutes
            if ((newdate - olddate) / 1000 > 1800) {

                // The country is looked up once and kept in JWApp, so later runs skip the network
                // lookup.
                if (JWApp.getInstance().getCountry() == null) {
                    try {
                        // The country code comes from this JSON, and several location fields are
                        // saved to the database. A missing field throws JSONException, which is
                        // logged; country keeps whatever was read before the throw.
                        String data = HttpDownloader.httpGet("http://ip-api.com/json");
                        if (data != null) {
                            JSONObject location = new JSONObject(data);

                            country = location.getString("countryCode");

                            DB.upDateUserLocationInfo(location.getString("city"), location.getString("regionName"), location.getString("country"), location.getString("countryCode"), location.getString("isp"));

                        } else {
                            Log.d("TrendTask", "null");
                        }
                    } catch (JSONException e) {
                        Log.i("TrendTask", "JSONException:" + e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                    // Falls back to the device locale's country when the lookup yielded none.
                    if (country == null)
                        country = getResources().getConfiguration().locale.getCountry();
                    JWApp.getInstance().setCountry(country);
                }
                country = JWApp.getInstance().getCountry();
                // A null country from getCountry would throw here; an unlisted country keeps
                // the US page code, p1.
                if (country.equalsIgnoreCase("US")) {
                    position = "p1";
                } else if (country.equalsIgnoreCase("IN")) {
                    position = "p3";
                } else if (country.equalsIgnoreCase("JP")) {
                    position = "p4";
                } else if (country.equalsIgnoreCase("IL")) {
                    position = "p6";
                } else if (country.equalsIgnoreCase("AU")) {
                    position = "p8";
                } else if (country.equalsIgnoreCase("GB")) {
                    position = "p9";
                } else if (country.equalsIgnoreCase("HK")) {
                    position = "p10";
                } else if (country.equalsIgnoreCase("TW")) {
                    position = "p12";
                } else if (country.equalsIgnoreCase("CA")) {
                    position = "p13";
                } else if (country.equalsIgnoreCase("RU")) {
                    position = "p14";
                } else if (country.equalsIgnoreCase("DE")) {
                    position = "p15";
                } else if (country.equalsIgnoreCase("FR")) {
                    position = "p16";
                } else if (country.equalsIgnoreCase("NL")) {
                    position = "p17";
                } else if (country.equalsIgnoreCase("BR")) {
                    position = "p18";
                } else if (country.equalsIgnoreCase("ID")) {
                    position = "p19";
                } else if (country.equalsIgnoreCase("MX")) {
                    position = "p21";
                } else if (country.equalsIgnoreCase("KR")) {
                    position = "p23";
                } else if (country.equalsIgnoreCase("TR")) {
                    position = "p24";
                } else if (country.equalsIgnoreCase("PH")) {
                    position = "p25";
                } else if (country.equalsIgnoreCase("ES")) {
                    position = "p26";
                } else if (country.equalsIgnoreCase("IT")) {
                    position = "p27";
                } else if (country.equalsIgnoreCase("VN")) {
                    position = "p28";
                } else if (country.equalsIgnoreCase("EG")) {
                    position = "p29";
                } else if (country.equalsIgnoreCase("AR")) {
                    position = "p30";
                } else if (country.equalsIgnoreCase("PL")) {
                    position = "p31";
                } else if (country.equalsIgnoreCase("CO")) {
                    position = "p32";
                } else if (country.equalsIgnoreCase("TH")) {
                    position = "p33";
                } else if (country.equalsIgnoreCase("MY")) {
                    position = "p34";
                } else if (country.equalsIgnoreCase("UA")) {
                    position = "p35";
                } else if (country.equalsIgnoreCase("SA")) {
                    position = "p36";
                } else if (country.equalsIgnoreCase("KE")) {
                    position = "p37";
                } else if (country.equalsIgnoreCase("CL")) {
                    position = "p38";
                } else if (country.equalsIgnoreCase("RO")) {
                    position = "p39";
                } else if (country.equalsIgnoreCase("ZA")) {
                    position = "p40";
                } else if (country.equalsIgnoreCase("BE")) {
                    position = "p41";
                } else if (country.equalsIgnoreCase("SE")) {
                    position = "p42";
                } else if (country.equalsIgnoreCase("CZ")) {
                    position = "p43";
                } else if (country.equalsIgnoreCase("AT")) {
                    position = "p44";
                } else if (country.equalsIgnoreCase("HU")) {
                    position = "p45";
                } else if (country.equalsIgnoreCase("CH")) {
                    position = "p46";
                } else if (country.equalsIgnoreCase("PT")) {
                    position = "p47";
                } else if (country.equalsIgnoreCase("GR")) {
                    position = "p48";
                } else if (country.equalsIgnoreCase("DK")) {
                    position = "p49";
                } else if (country.equalsIgnoreCase("FI")) {
                    position = "p50";
                } else if (country.equalsIgnoreCase("NO")) {
                    position = "p51";
                } else if (country.equalsIgnoreCase("NG")) {
                    position = "p52";
                } else if (country.equalsIgnoreCase("SG")) {
                    position = "p5";

                }

                url = urlPrefix + position + urlSuffix;
                Log.i("TrendTaskUrl", "url:" + url);
                jsonInfo = HttpDownloader.httpGet(url);
                Log.i("TrendTask", "jsonInfo:" + jsonInfo);
                // The timestamp and cache are stored even when the download returned no text; a
                // null or empty body is cached as an empty string, which onPostExecute treats as
                // no data.
                mWebConfig.setTrendTimes(newdate);
                mWebConfig.setTrendCache(TextUtils.isEmpty(jsonInfo) ? "" : jsonInfo);
            } else {
                Log.i("TrendTask", "getTrendCache :");
                // The cached text is reused, but onPostExecute still advances the page, so a
                // refresh shows the next six entries of the same feed.
                jsonInfo = mWebConfig.getTrendCache();
            }

            return jsonInfo;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Reset before parsing, so an empty or unparseable result leaves no entries and
            // initData clears the chips.
            mDatas = new ArrayList<JSONObject>();
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Entries sit under query.results.rss.channel.item; a missing level throws
                    // JSONException.
                    JSONArray entries = json.getJSONObject("query").getJSONObject("results").getJSONObject("rss").getJSONObject("channel").getJSONArray("item");

                    // For mPage 1 and 10 entries, i runs from 6 to 11 and yields indices 6, 7, 8,
                    // 9, 0, 1; with fewer than six entries, some entries repeat.
                    int start = mPage * mPageSize;
                    int end = start + mPageSize;
                    int len = entries == null ? 0 : entries.length();
                    if (len > 0) {
                        // take the next page, wrapping around the list
                        for (int i = start; i < end; i++) {
                            int index = i % len;
                            mDatas.add(entries.getJSONObject(index));
                        }
                        mPage++;
                    }
                } catch (JSONException e) {
                    Log.i("TrendTask", "entries array JSONException:" + e.getLocalizedMessage());
                    e.printStackTrace();
                    // A time of zero makes the next run's age check pass, so the feed is
                    // downloaded again instead of the bad cache being reused.
                    mWebConfig.setTrendTimes(0);
                    mWebConfig.setTrendCache("");

                }
            }
            // Runs on success and failure alike, so the chips match mDatas after every completed
            // load.
            initData();
        }
    }

}
