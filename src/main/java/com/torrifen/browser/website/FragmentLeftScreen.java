/*
 * Shows a vertical list of website sections, grouped by category, for the user's country, fetched
 * as JSON from a feed whose URL carries a country code. On view creation it reads a stored
 * next-update time. If that time has passed or cannot be read, it looks the country up through a
 * chain of background tasks, each falling back to the next, ending in a device location fix that
 * is reverse-geocoded before a final lookup. Each successful lookup stores the code in shared
 * preferences, pushes the next-update time 24 hours ahead, refreshes a serialized cache file and
 * rebuilds the list from the cache, or from a direct fetch when no cache has been read yet.
 * Category names become section headers, sites are matched to them by their category field,
 * Trending is moved to the top and empty sections are dropped before the adapter is set.
 */
package com.torrifen.browser.website;

import android.content.Context;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalritec.pojo.GameSingleItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.torrifen.baseview.BaseFragment;
import com.torrifen.browser.adapter.AdapterLeftScreenApps;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.gamework.GameSectionDataModel;
import com.torrifen.location.LocationHelper;
import com.torrifen.utils.HttpDownloader;
import com.torrifen.utils.SharedPrefs;

import lordera.torrifen.speed.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentLeftScreen extends BaseFragment implements LocationHelper.OnLocationCompleteListener {
    /**
     * jsonread holds the last cache file parsed by loadatas and is never reset, so a later failed
     * cache read reuses the earlier object; jsonread1 holds the latest feed response handed to
     * makeresponse1.
     */
    JSONObject jsonread = null, jsonread1=null;
    private RecyclerView my_recycler_view;
    private ProgressBar progressBar;
    /**
     * Static, so every instance of this fragment shares it; each onViewCreated replaces it with a
     * new queue tied to the current activity.
     */
    public static RequestQueue queue;
    /**
     * Sections built from the feed, one per category name in categoryNames order, including
     * sections that matched no site; getFilteredList removes those before display.
     */
    ArrayList<GameSectionDataModel> allSampleData;
    ArrayList<GameSectionDataModel> allSampleData_Recent;
    /**
     * Category header names in display order, cleared and refilled on each rebuild.
     */
    ArrayList<String> categoryNames=new ArrayList<String>();
    AdapterLeftScreenApps adapter;
    /**
     * Set only as the last step of onViewCreated, so it tells callers that the views and helpers
     * here exist.
     */
    private boolean isCreateView;
    /**
     * Request code passed when the location settings dialog is shown; the outcome reaches the
     * activity's onActivityResult with this code.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Created only after all three IP lookups leave no country code; it reports back through
     * getLocationUpdate or onError.
     */
    LocationHelper locationHelper;
    private SharedPrefs sharedPrefs;
    private List<Address> addresses;
    /**
     * Uses the default locale, so reverse-geocoded names come back in the device language.
     */
    private Geocoder geocoder;

    public static FragmentLeftScreen newInstance() {
        return new FragmentLeftScreen();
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
        // The inflated layout is kept in the base class field and reused, so returning to this
        // fragment does not inflate again; mActivity is therefore set only on the first inflate.
        if (mLayoutView == null) {
            mLayoutView = inflater.inflate(R.layout.fragment_leftside, null, false);
            mActivity = getActivity();
        }
        return mLayoutView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Prefs, queue, geocoder and views are all set up before chec24HrsCountryUpdate, which
        // reads sharedPrefs at once and may go straight to makeJsonObjectRequest and loadatas,
        // which need the queue and the views.
        sharedPrefs=new SharedPrefs(getActivity());
        queue = Volley.newRequestQueue(getActivity());
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        progressBar = (ProgressBar) view.findViewById(R.id.progress_game);
        my_recycler_view = (RecyclerView)view.findViewById(R.id.my_recycler_view);
        allSampleData = new ArrayList<>();
        allSampleData_Recent = new ArrayList<>();
        chec24HrsCountryUpdate();
        isCreateView = true;
    }



    public void initSkins() {
        WebConfig.getInstance().isNightMode();
    }

    public boolean isCreateView() {
        return this.isCreateView;
    }
    /**
     * Chooses between refreshing the country code and loading straight away. The stored value is
     * the next-update time written by saveTimeafter24HrsfromNow. If now is past it, the lookup
     * chain starts with FindCountryCodeTask1; otherwise the feed is refreshed and the list is
     * built from the cache.
     */
    private void chec24HrsCountryUpdate(){
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dateNow = c.getTime();

            try {
                // When nothing parseable is stored, parsing throws and the catch below starts the
                // lookup chain instead.
                Date lastShown=df.parse(sharedPrefs.getPrefString("countryCodeUpdateTime"));
                if (dateNow.after(lastShown)) {
                    new FindCountryCodeTask1().execute();
                }
                else{
                    makeJsonObjectRequest();
                    loadatas();
                }
            }catch (Exception e){
                e.printStackTrace();
                new FindCountryCodeTask1().execute();
            }

    }
    /**
     * Stores the moment 24 hours from now in the same pattern chec24HrsCountryUpdate parses; a
     * lookup finishing at 09:30 makes the next lookup come due at 09:30 the following day.
     */
    private void saveTimeafter24HrsfromNow(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        c.add(Calendar.HOUR, 24);
        sharedPrefs.savePref("countryCodeUpdateTime",df.format(c.getTime()));
    }

    /**
     * Fetches the feed for the stored country and overwrites cacheFileApps.srl in the cache
     * directory with the response as one serialized String. The list is not touched here. Callers
     * run loadatas right after on the main thread, so loadatas reads the cache as it stands before
     * this response arrives, and the new data shows on a later load.
     */
    private void makeJsonObjectRequest() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                getUrlServiceLeftScreen(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        try {
                            // Parsing first means only a body that is valid JSON is cached; a
                            // malformed body leaves the old cache file in place.
                            JSONObject  jsonObject = new JSONObject(res);
                            try {
                                ObjectOutput out = new ObjectOutputStream(new FileOutputStream(
                                        new File(mActivity.getCacheDir(), "") + File.separator + "cacheFileApps.srl"));
                                // Stored as its String form, matching the String cast and
                                // JSONObject parse in loadatas.
                                out.writeObject(jsonObject.toString());
                                out.close();

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A failed fetch leaves the old cache file as it was.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Toast.makeText(getActivity(),"error res"+params.toString(),Toast.LENGTH_LONG).show();
                return params;
            }};

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }
    /**
     * Rebuilds the section list from the cache file. With a readable cache it groups sites under
     * each category and sets a fresh adapter. If no cache has been parsed yet, it shows the
     * progress bar and fetches the feed itself, handing the response to makeresponse1 without
     * writing it to the cache.
     */
    public void loadatas(){
        allSampleData.clear();
        categoryNames.clear();
        try {
        // Any read or parse failure is only logged; jsonread then keeps what an earlier call
        // loaded, or stays null on the first call, which sends control to the network branch
        // below.
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(getActivity().getCacheDir(), "")
                    + File.separator + "cacheFileApps.srl"));
            jsonread = new JSONObject((String) in.readObject());
            in.close();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

         if(jsonread != null){
             progressBar.setVisibility(View.VISIBLE);
             try {
                 // Each entry's name becomes a header in feed order; a missing categories array or
                 // name field stops the filling here but keeps the names already added.
                 JSONArray m_jArry = jsonread.getJSONArray("categories");

                 for (int i = 0; i < m_jArry.length(); i++) {
                     categoryNames.add(m_jArry.getJSONObject(i).getString("name"));

                 }
                 // Moves Trendings, then Trending, to the top by swapping with index 0. With [A,
                 // Trendings, B, Trending] the first swap gives [Trendings, A, B, Trending] and
                 // the second [Trending, A, B, Trendings], so Trending comes first when both
                 // exist.
                 if (categoryNames.contains("Trendings")) {
                     Collections.swap(categoryNames, 0, categoryNames.indexOf("Trendings"));
                 }

                 if (categoryNames.contains("Trending")) {
                     Collections.swap(categoryNames, 0, categoryNames.indexOf("Trending"));
                 }

             } catch (JSONException e) {
                 e.printStackTrace();
             }
             // One section per name. Each category rescans the whole sites array, so the work
             // grows as categories times sites; a site whose category matches none of the headers
             // is left out.
             for(int categoryIndex=0;categoryIndex<categoryNames.size();categoryIndex++) {
                 GameSectionDataModel dm = new GameSectionDataModel();
                 dm.setHeaderTitle(categoryNames.get(categoryIndex));
                 ArrayList<GameSingleItem> singleItem = new ArrayList<>();
                 try {
                     JSONArray m_jArry = jsonread.getJSONArray("sites");

                     for (int i = 0; i < m_jArry.length(); i++) {
                         JSONObject jo_inside = m_jArry.getJSONObject(i);

                         // Both sides are trimmed and compared exactly, so a site tagged "News "
                         // lands under "News" but not under "News Extra".
                         if (m_jArry.getJSONObject(i).getString("category").trim().equals(categoryNames.get(categoryIndex).trim())) {
                             singleItem.add(new GameSingleItem(jo_inside.getString("name"), jo_inside.getString("url"),jo_inside.getString("icon")));

                         }
                     }

                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
                 dm.setAllItemsInSection(singleItem);
                 allSampleData.add(dm);

                 // Hidden once the first section is built; with zero categories the bar stays
                 // visible.
                 progressBar.setVisibility(View.GONE);
             }

             my_recycler_view.setHasFixedSize(true);

             // getFilteredList drops sections that matched no site before they reach the adapter.
             adapter = new AdapterLeftScreenApps(getActivity(), getFilteredList(allSampleData),mActivity);
             my_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
             my_recycler_view.setAdapter(adapter);
             // This path enables nested scrolling; the makeresponse1 path turns it off.
             my_recycler_view.setNestedScrollingEnabled(true);
         }else{
             // Stays visible until makeresponse1 builds the list; a failed fetch only prints a
             // message.
             progressBar.setVisibility(View.VISIBLE);

             StringRequest stringRequest = new StringRequest(Request.Method.GET,
                     getUrlServiceLeftScreen(),
                     new Response.Listener<String>() {
                         @Override
                         public void onResponse(String res) {
                             try {
                                 JSONObject   jsonObject = new JSONObject(res);

                                 if (jsonObject != null) {
                                     makeresponse1(jsonObject);

                                 }
                             } catch (JSONException e) {
                                 e.printStackTrace();
                             }
                         }
                     },
                     new Response.ErrorListener() {
                         @Override
                         public void onErrorResponse(VolleyError error) {
                             System.out.println("hererrerere jsonreadis onErrorResponse");
                         }
                     }) {

                 @Override
                 protected Map<String, String> getParams() {
                     Map<String, String> params = new HashMap<String, String>();

                     return params;
                 }
             };
             queue.add(stringRequest);

         }
    }
    /**
     * Builds the list from a response fetched in the network branch of loadatas. Handler() binds
     * to the calling thread's looper, here the main thread where Volley delivers responses, and
     * the work runs 100 ms later. Both lists are cleared at once, before the delay, and any
     * exception inside run is only logged.
     */
    private void makeresponse1(final JSONObject jsonObject) {
        allSampleData.clear();
        categoryNames.clear();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try{
                    if(jsonObject != null) {
                        jsonread1 = jsonObject;
                        progressBar.setVisibility(View.VISIBLE);
                        try {
                            JSONArray m_jArry = jsonread1.getJSONArray("categories");

                            for (int i = 0; i < m_jArry.length(); i++) {
                                categoryNames.add(m_jArry.getJSONObject(i).getString("name"));

                            }
                            if (categoryNames.contains("Trendings")) {
                                Collections.swap(categoryNames, 0, categoryNames.indexOf("Trendings"));
                            }

                            if (categoryNames.contains("Trending")) {
                                Collections.swap(categoryNames, 0, categoryNames.indexOf("Trending"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        for(int categoryIndex=0;categoryIndex<categoryNames.size();categoryIndex++) {
                            GameSectionDataModel dm = new GameSectionDataModel();
                            dm.setHeaderTitle(categoryNames.get(categoryIndex));
                            ArrayList<GameSingleItem> singleItem = new ArrayList<>();
                            try {
                                JSONArray m_jArry = jsonread1.getJSONArray("sites");

                                for (int i = 0; i < m_jArry.length(); i++) {
                                    JSONObject jo_inside = m_jArry.getJSONObject(i);

                                    // Unlike the cache path, this is an untrimmed substring test:
                                    // a site tagged "World News" also lands under a header "News".
                                    if (m_jArry.getJSONObject(i).getString("category").contains(categoryNames.get(categoryIndex))) {
                                        singleItem.add(new GameSingleItem(jo_inside.getString("name"), jo_inside.getString("url"),jo_inside.getString("icon")));
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dm.setAllItemsInSection(singleItem);
                            allSampleData.add(dm);
                            progressBar.setVisibility(View.GONE);

                        }

                        my_recycler_view.setHasFixedSize(true);
                        adapter = new AdapterLeftScreenApps(getActivity(), getFilteredList(allSampleData),mActivity);
                        my_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        my_recycler_view.setAdapter(adapter);
                        my_recycler_view.setNestedScrollingEnabled(false);



                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);


    }

    /**
     * Copies each section that has at least one site into a new model with the same header and
     * item list, keeping order. Sections with an empty item list are left out, and an empty input
     * gives an empty result.
     */
    private ArrayList<GameSectionDataModel> getFilteredList(ArrayList<GameSectionDataModel> listtoFilter) {
        ArrayList<GameSectionDataModel> listDatamodel=new ArrayList<>();
            for(int i=0;i<listtoFilter.size();i++){
                GameSectionDataModel section=new GameSectionDataModel();
                    if(!listtoFilter.get(i).getAllItemsInSection().isEmpty()){
                            section.setHeaderTitle(listtoFilter.get(i).getHeaderTitle());
                            section.setAllItemsInSection(listtoFilter.get(i).getAllItemsInSection());
                            listDatamodel.add(section);
                   }
            }
        return listDatamodel;
    }

    /**
     * Asks Play services to resolve location settings only when the GPS provider is off; with GPS
     * on, nothing is shown.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getActivity().getSystemService( Context.LOCATION_SERVICE );

        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {

            displayLocationSettingsRequest(getActivity());
        }
    }
    @Override
    public void getLocationUpdate(Location location) {
        try {
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // An empty result, or an IOException from the geocoder, leaves location updates
            // running so the next fix tries again.
            if (addresses.size() > 0) {
                String country = addresses.get(0).getCountryName();
                System.out.println("nanannananannanan  location country  "+country);
                locationHelper.stopLocationUpdates();
                new FindCountryCodeFROMEXPLETUSDBTask4().execute();
            }
        } catch (IOException e) {
        }
    }

    @Override
    public void onError(ConnectionResult connectionResult, Status status, String error) {
        if (connectionResult != null) {
            if (connectionResult.hasResolution()) {
                try {
                    // Start an Activity that tries to resolve the error
                    connectionResult.startResolutionForResult(getActivity(), 9000);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }else if (status != null) {
            try {
                // Show the dialog by calling startResolutionForResult()
                status.startResolutionForResult(getActivity(), 6);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Asks Play services whether current settings allow high-accuracy requests every 10 s, no
     * faster than every 5 s. The answer arrives asynchronously in the callback below.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Only RESOLUTION_REQUIRED shows a dialog; SUCCESS and SETTINGS_CHANGE_UNAVAILABLE
                // just log, and other codes are ignored.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("LocSettings", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("LocSettings", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

                        try {
                            // Show the dialog by calling startResolutionForResult()
                            status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("LocSettings", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("LocSettings", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    /**
     * Builds the feed URL from the stored country code. A stored value equal to the key name is
     * how every check in this class reads "no code yet", and it falls back to IN; a stored US
     * gives a URL ending in country=US.
     */
    private String getUrlServiceLeftScreen() {
        String url ="https://feeds.example/browser/api/main.php?tag=leftscreen&country=";

        if (sharedPrefs.getPrefString("countryCode").equals("countryCode")){
            url = url + "IN";
        }else{
            url=url+sharedPrefs.getPrefString("countryCode");
        }
        return url;
    }

    /**
     * Last step of the lookup chain, reached only from getLocationUpdate. On success it saves the
     * code, starts the 24-hour window and loads as the other tasks do. If no code is stored
     * afterwards, it only shows a toast and tries nothing further.
     */
    class FindCountryCodeFROMEXPLETUSDBTask4 extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            String countryCode = null;
            try {
                String jsonString = HttpDownloader.httpGet("htttp:expletysuys");
                System.out.println("FindCountryCode    Task1  left jsonString  "+jsonString);
                if (jsonString != null) {
                    JSONObject obj = new JSONObject(jsonString);
                    countryCode = obj.getString("countryCode");
                    sharedPrefs.savePref("countryCode",countryCode);

                } else {
                    Log.d("GeoLookup", "null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return countryCode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // the screen may have been left while the lookup ran
            if (getActivity() == null)
                return;

            if (sharedPrefs.getPrefString("countryCode").equalsIgnoreCase("countryCode")) {
                Toast.makeText(getActivity(),"Error, Please try again ",Toast.LENGTH_SHORT).show();

            } else {
                saveTimeafter24HrsfromNow();
                makeJsonObjectRequest();
                loadatas();
            }
        }
    }

    /**
     * Third lookup, run when FindCountryCodeTask2 leaves no code; it stores the city as well as
     * the code. If still no code is stored, it checks GPS settings and starts LocationHelper,
     * whose fix leads to getLocationUpdate.
     */
    class FindCountryCodeTask3 extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            String countryCode = null;
            try {
                String jsonString = HttpDownloader.httpGet("http://ip-api.com/json");
                System.out.println("FindCountryCode    Task1  left jsonString  "+jsonString);
                if (jsonString != null) {
                    JSONObject obj = new JSONObject(jsonString);
                    countryCode = obj.getString("countryCode");
                    String city = obj.getString("city");
                    sharedPrefs.savePref("city",city);
                    sharedPrefs.savePref("countryCode",countryCode);

                } else {
                    Log.d("GeoLookup", "null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return countryCode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // the screen may have been left while the lookup ran
            if (getActivity() == null)
                return;

            if (sharedPrefs.getPrefString("countryCode").equalsIgnoreCase("countryCode")) {
                statusCheck();
                // mContext comes from the base class, and this fragment is the listener, so
                // results arrive in getLocationUpdate and onError.
                locationHelper = new LocationHelper(mContext, FragmentLeftScreen.this);
            } else {
                saveTimeafter24HrsfromNow();
                makeJsonObjectRequest();
                loadatas();
            }
        }
    }

    /**
     * Second lookup, run by FindCountryCodeTask1 when no code is stored. It reads the code and
     * city from another public IP geolocation service and hands over to FindCountryCodeTask3 on
     * failure.
     */
    class FindCountryCodeTask2 extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            String countryCode = null;
            try {
                String jsonString = HttpDownloader.httpGet("http://freegeoip.net/json/");
                System.out.println("FindCountryCode    Task3  left jsonString  "+jsonString);
                if (jsonString != null) {
                    JSONObject obj = new JSONObject(jsonString);
                    // This service names the field country_code, unlike the country and
                    // countryCode keys the other tasks read.
                    countryCode = obj.getString("country_code");
                    String city = obj.getString("city");
                    sharedPrefs.savePref("city",city);
                    sharedPrefs.savePref("countryCode",countryCode);

                } else {
                    Log.d("GeoLookup", "null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return countryCode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // the screen may have been left while the lookup ran
            if (getActivity() == null)
                return;
            System.out.println("FindCountryCode    Task3  onPostExecute  "+sharedPrefs.getPrefString("countryCode"));
            if (sharedPrefs.getPrefString("countryCode").equalsIgnoreCase("countryCode")) {
                new FindCountryCodeTask3().execute();
            } else {
                saveTimeafter24HrsfromNow();
                makeJsonObjectRequest();
                loadatas();
            }
        }
    }

    /**
     * First lookup, started by chec24HrsCountryUpdate. It reads country and city from a public IP
     * geolocation service.
     */
    class FindCountryCodeTask1 extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread and writes to shared preferences directly. A null body, or
            // a response missing the expected key, leaves the stored code unchanged.
            String countryCode = null;
            try {
                String jsonString = HttpDownloader.httpGet("http://ipinfo.io/json");
                System.out.println("FindCountryCode  Task2 left jsonString  "+jsonString);
                if (jsonString != null) {
                    JSONObject obj = new JSONObject(jsonString);
                    countryCode = obj.getString("country");
                    String city = obj.getString("city");
                    sharedPrefs.savePref("city",city);
                    sharedPrefs.savePref("countryCode",countryCode);

                } else {
                    Log.d("GeoLookup", "null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return countryCode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // the screen may have been left while the lookup ran
            if (getActivity() == null)
                return;
            System.out.println("FindCountryCode    Task2  onPostExecute  "+sharedPrefs.getPrefString("countryCode"));
            // Checks the stored value, not the returned code, so a code saved on an earlier run
            // also counts as success here.
            if (sharedPrefs.getPrefString("countryCode").equalsIgnoreCase("countryCode")) {
                new FindCountryCodeTask2().execute();
            } else {
                // Success order: save the next-update time, refresh the feed into the cache, then
                // build the list from the cache as it stands.
                saveTimeafter24HrsfromNow();
                makeJsonObjectRequest();
                loadatas();
            }
        }
    }
}
