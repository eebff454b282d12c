/*
 * Edits the stored weather city in a single-line field built in code, with no layout file. The
 * field starts with the current WebConfig city; an editor action saves the trimmed text only when
 * it is not empty, and the activity always finishes afterwards.
 */
package com.torrifen.browser.website;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.torrifen.browser.config.WebConfig;

import lordera.torrifen.speed.R;

/**
 * Lets the user type the weather city; Done stores it in WebConfig and closes.
 */
public class ChoiceCityActivity extends Activity {

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, ChoiceCityActivity.class);
		// The new-task flag lets a caller pass a non-activity context, such as an application
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EditText city = new EditText(this);
		city.setSingleLine(true);
		city.setHint(R.string.weather_defalut_city);
		city.setText(WebConfig.getInstance().getWeatherCity());
		city.setImeOptions(EditorInfo.IME_ACTION_DONE);
		city.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action lands here, not only Done; whitespace-only input trims to
				// empty and keeps the old city.
				String name = v.getText().toString().trim();
				if (!TextUtils.isEmpty(name)) {
					WebConfig.getInstance().setWeatherCity(name);
				}
				finish();
				return true;
			}
		});
		setContentView(city);
	}
}
