/*
 * Shows the about screen: a title, the app's version name and a tappable home URL. Clicking either
 * the back button or the URL closes the screen, and a URL tap first opens that text in
 * BrowserActivity. Other screens open it through the static startActivity helper.
 */
package com.torrifen.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.utils.Env;

import lordera.torrifen.speed.R;

public class BrowserAboutActivity extends Activity implements View.OnClickListener {

    private View mBack;
    private CustomFontTextView mTitle;
    private CustomFontTextView mHomeUrl;
    private CustomFontTextView mVersionName;

    /**
     * An ActivityNotFoundException is caught and ignored, so when the activity cannot be resolved
     * the call does nothing.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context, BrowserAboutActivity.class);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_about);

        mTitle = (CustomFontTextView) findViewById(R.id.tv_title);
        mTitle.setText(R.string.about);

        mBack = findViewById(R.id.btn_back);
        mBack.setOnClickListener(this);

        mVersionName = (CustomFontTextView) findViewById(R.id.version_name);
        // The version name from Env is inserted into the format_version string resource.
        mVersionName.setText(String.format(getString(R.string.format_version), Env.getAppVersionName(this)));

        mHomeUrl = (CustomFontTextView) findViewById(R.id.tv_hk_home_url);
        mHomeUrl.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == mHomeUrl){
            // Appending an empty string turns the CharSequence from getText into a String.
            BrowserActivity.startActivity(this, mHomeUrl.getText()+"");
        }
        // This runs for every click, so both the back button and the URL close this screen.
        finish();
    }
}
