/*
 * Starts the app either with a brief splash that opens BrowserActivity or with a paged intro tour
 * plus sign-in. The choice depends on whether the installed version code is above the one stored
 * in WebConfig. On the tour path, appTour wires a ViewPager, its indicator and a "got it" text,
 * and creates the DatabaseHandler that the sign-in callbacks use to store the user's details, so
 * those callbacks rely on appTour having run. Tapping "got it" or signing in successfully leads,
 * once permissions allow, to saving the version code and opening the browser, which sends later
 * launches down the splash path.
 */
package com.torrifen;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalritec.DatabaseHandler;
import com.dalritec.pojo.UserInfoItem;
import com.google.firebase.auth.FirebaseUser;
import com.torrifen.appintrowork.IntroAdapter;
import com.torrifen.appintrowork.IntroPageTransformer;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.utils.Logger;
import com.torrifen.utils.PhoneInfo;
import com.selvevia.UserRegisteration;
import com.selvevia.view.UserRegisterationView;
import com.viewpagerindicator.CirclePageIndicator;

import lordera.torrifen.speed.R;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends UserRegisteration {

    /**
     * Config singleton used to read and store the version code that decides between splash and
     * tour.
     */
    private WebConfig mWebConfig;
    private Handler handler;
    /**
     * Installed versionCode, read in initEvents and written to WebConfig each time the tour ends
     * in the browser.
     */
    private int mVersionCode;
    private CustomFontTextView tvGotit;
    private ViewPager mViewPager;
    /**
     * Created only in appTour; alreadySignedin and onSignInSuccess read it, so they assume the
     * tour layout was set up.
     */
    private DatabaseHandler DB;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; other codes fall
     * through to the superclass.
     */
    final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1;
    private UserRegisterationView userRegisterationView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // WebConfig is fetched before initEvents because the version comparison reads it.
        super.onCreate(savedInstanceState);
        mWebConfig = WebConfig.getInstance();
        initEvents();
    }

    private void initEvents() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            mVersionCode = info.versionCode;

            int oldversioncode = mWebConfig.getOldVersioncode();

            // Example: installed 13 with stored 12 shows the tour; installed 12 with stored 12
            // takes the splash.
            if(mVersionCode <= oldversioncode) {

                // The window feature and fullscreen flag must come before setContentView, or
                // requestWindowFeature throws.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setContentView(R.layout.activity_splash);

                handler = new Handler();
                // After 100 ms the browser starts; finish drops the splash from the back stack,
                // and overridePendingTransition right after replaces the default animation with a
                // fade.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, BrowserActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    }
                }, 100);

            } else {
                setContentView(R.layout.activity_splash_apptour);
                appTour();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Login container looked up in appTour; both branches of the page listener hide it.
     */
    View viewLogin;
    private void appTour() {

        DB = new DatabaseHandler(this);
        DB.insertWebviewData("", "");

        mViewPager =  findViewById(R.id.viewpager);
        tvGotit = (CustomFontTextView)  findViewById(R.id.TextView_gotit);
        viewLogin=  findViewById(R.id.loginLayout);
        // Set adapter on ViewPager
        mViewPager.setAdapter(new IntroAdapter(getSupportFragmentManager()));
        // false keeps the normal drawing order while IntroPageTransformer animates pages as they
        // scroll.
        mViewPager.setPageTransformer(false, new IntroPageTransformer());
        CirclePageIndicator mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.circlepageindicator);
        mCirclePageIndicator.setViewPager(mViewPager);

        userRegisterationView = (UserRegisterationView) findViewById(R.id.userRegisterationView);
        initRegisteration(userRegisterationView);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so 2 is the third page; "got it" is visible only
                // there, so the user must page that far to continue.
                if (position == 2) {

                    viewLogin.setVisibility(View.GONE);
                    tvGotit.setVisibility(View.VISIBLE);


                } else {
                    viewLogin.setVisibility(View.GONE);
                    tvGotit.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvGotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions exist from API 23 (M); below it they are granted at install,
                // so the tour ends at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionCheck();
                } else {
                    mWebConfig.setdVersioncode(mVersionCode);

                    Intent intent = new Intent(SplashActivity.this, BrowserActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
            }
        });
    }


    /**
     * Callers reach this only after an SDK_INT >= M check, which checkSelfPermission and
     * requestPermissions need.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void permissionCheck() {

        int phoneReadStatePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        int WriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int LocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        int ReadContactsPermission = checkSelfPermission(Manifest.permission.READ_CONTACTS);

        // Only missing permissions go in; e.g. if location and contacts are missing, a two-element
        // array is requested.
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (phoneReadStatePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (WriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (LocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }

        // With nothing missing no dialog appears and the version code is saved, so the next launch
        // takes the splash path.
        if (!listPermissionsNeeded.isEmpty()) {
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
        } else {
            mWebConfig.setdVersioncode(mVersionCode);

            Intent intent = new Intent(SplashActivity.this,BrowserActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS: {

                // grantResults lines up index by index with permissions. On the first granted
                // entry, all four permissions are rechecked and the browser opens only if every
                // one is now granted; return stops the loop so navigation happens once. Example:
                // location granted but contacts denied makes each recheck fail, the activity
                // stays, and a later "got it" tap runs permissionCheck again.
                for (int i = 0; i < permissions.length; i++) {

                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        int phoneReadStatePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                        int WriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        int LocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                        int ReadContactsPermission = checkSelfPermission(Manifest.permission.READ_CONTACTS);
                        if (phoneReadStatePermission == PackageManager.PERMISSION_GRANTED && WriteStoragePermission == PackageManager.PERMISSION_GRANTED
                                && LocationPermission == PackageManager.PERMISSION_GRANTED && ReadContactsPermission == PackageManager.PERMISSION_GRANTED) {
                            mWebConfig.setdVersioncode(mVersionCode);

                            Intent intent = new Intent(SplashActivity.this, BrowserActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                            return;
                        }
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                    }
                }


            }
            break;
            // Request codes other than this activity's own go to the inherited handler.
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
    }


    /**
     * Logs how many user rows exist, then stores the profile only when no row exists yet; unlike
     * onSignInSuccess it never updates a row or leaves the tour.
     */
    @Override
    protected void alreadySignedin(FirebaseUser user) {
        Logger.logDebug("splashdebug", "alreadySignedin " + user);
        ArrayList<UserInfoItem> userInfoList = (ArrayList<UserInfoItem>) DB.get_All_USERINFO();
        Logger.logDebug("splashdebug", "alreadySignedin  list" + userInfoList.size());
        if (user != null)
        {
            if(DB.get_UserInfo()==null)
            {
                UserInfoItem item = new UserInfoItem();
                item.setMfirebaseUID(user.getUid());
                // getPhotoUrl can be null, so the check avoids calling toString on it; the device
                // OS is stored as PhoneInfo's SDK level turned into text.
                item.setMphoto(user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString());
                item.setMname(user.getDisplayName());
                item.setMemail(user.getEmail());
                item.setMmobile(user.getPhoneNumber());
                item.setMdeviceOs(String.valueOf(new PhoneInfo(SplashActivity.this).getSdkInt()));
                item.setMdeviceId(String.valueOf(new PhoneInfo(SplashActivity.this).getIMEI()));
                DB.insertUserInfo(item);
            }
        }
    }

    /**
     * Inserts the profile when no row exists, otherwise passes it to updateUserInfo, prints the
     * stored row, then ends the tour the same way the "got it" tap does. A null user changes
     * nothing and keeps the tour on screen.
     */
    @Override
    protected void onSignInSuccess(FirebaseUser user) {
        Logger.logDebug("splashdebug", "onSignInSuccess ");
        if (user != null) {

            if (DB.get_UserInfo() == null) {
                UserInfoItem item = new UserInfoItem();
                item.setMfirebaseUID(user.getUid());
                item.setMphoto(user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString());
                item.setMname(user.getDisplayName());
                item.setMemail(user.getEmail());
                item.setMmobile(user.getPhoneNumber());
                item.setMdeviceOs(String.valueOf(new PhoneInfo(SplashActivity.this).getSdkInt()));
                item.setMdeviceId(String.valueOf(new PhoneInfo(SplashActivity.this).getIMEI()));
                DB.insertUserInfo(item);

                // Reads the row back through get_UserInfo to print what was stored, including
                // fields this method never sets, such as dob and gender.
                System.out.println("Databaseinfo splash  dbnull " + DB.get_UserInfo().getMuserId() + "     " + DB.get_UserInfo().getMfirebaseUID() + "     " + DB.get_UserInfo().getMname() + "     "
                        + DB.get_UserInfo().getMemail() + "     " + DB.get_UserInfo().getMmobile() + "     " + DB.get_UserInfo().getMdob() + "     "
                        + DB.get_UserInfo().getMgender() + "     " );
                System.out.println("Databaseinfo splash dbnull  " + DB.get_UserInfo().getMdeviceOs() + "     " + DB.get_UserInfo().getMdeviceId() + "     " + DB.get_UserInfo().getMcity() + "     "
                        + DB.get_UserInfo().getMstate() + "     " + DB.get_UserInfo().getMcountry() + "     " + DB.get_UserInfo().getMcountrycode() + "     " + DB.get_UserInfo().getMinternetprovider());

            } else {

                // Builds a fresh item with the same sign-in fields as the insert branch.
                UserInfoItem item = new UserInfoItem();
                item.setMfirebaseUID(user.getUid());
                item.setMphoto(user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString());
                item.setMname(user.getDisplayName());
                item.setMemail(user.getEmail());
                item.setMmobile(user.getPhoneNumber());
                item.setMdeviceOs(String.valueOf(new PhoneInfo(SplashActivity.this).getSdkInt()));
                item.setMdeviceId(String.valueOf(new PhoneInfo(SplashActivity.this).getIMEI()));
                DB.updateUserInfo(item);

                System.out.println("Databaseinfo splash  notnull  " + DB.get_UserInfo().getMuserId() + "     " + DB.get_UserInfo().getMfirebaseUID() + "     " + DB.get_UserInfo().getMname() + "     "
                        + DB.get_UserInfo().getMemail() + "     " + DB.get_UserInfo().getMmobile() + "     " + DB.get_UserInfo().getMdob() + "     "
                        + DB.get_UserInfo().getMgender() + "     " );
                System.out.println("Databaseinfo splash  notnull " + DB.get_UserInfo().getMdeviceOs() + "     " + DB.get_UserInfo().getMdeviceId() + "     " + DB.get_UserInfo().getMcity() + "     "
                        + DB.get_UserInfo().getMstate() + "     " + DB.get_UserInfo().getMcountry());

            }
            // Same exit as the "got it" tap: permissions first on M and above, otherwise save the
            // version code and open the browser.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionCheck();
            } else {
                mWebConfig.setdVersioncode(mVersionCode);
                Intent intent = new Intent(SplashActivity.this, BrowserActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        }
    }

    /**
     * Only logs; the tour and registration view stay on screen.
     */
    @Override
    protected void onSignInFailed() {
        Logger.logDebug("splashdebug", "onSignInFailed  ");

    }

}
