/*
 * Shows a feedback form with a content field, a contact field, a back button and a confirm button.
 * Back closes the screen. Confirm first checks network availability: when offline it shows the
 * network toast, and when online with non-empty content it shows the success toast. The screen
 * stays open after either toast.
 */
package com.torrifen.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.utils.Env;

import lordera.torrifen.speed.R;

/**
 *
 * description :feedback
 */
public class BrowserFeedbackActivity extends Activity implements View.OnClickListener {
    private View mBack;
    private CustomFontTextView mTitle;
    private EditText mEditContent;
    private EditText mEditContact;
    private Button mConfrim;
    /**
     * Any ActivityNotFoundException is swallowed, so the launch silently does nothing when the
     * activity cannot be resolved.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context, BrowserFeedbackActivity.class);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_feedback);

        mTitle = (CustomFontTextView) findViewById(R.id.tv_title);
        mTitle.setText(R.string.feedback_title);

        mBack = findViewById(R.id.btn_back);
        mBack.setOnClickListener(this);

        mEditContent = (EditText)findViewById(R.id.edit_feedback_content);
        mEditContact = (EditText)findViewById(R.id.edit_feedback_contact);

        mConfrim = (Button)findViewById(R.id.btn_yes);
        mConfrim.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == mBack){
            // Only the back button finishes the activity; confirm never closes the screen.
            finish();
        }else if(v == mConfrim){
            // The network check comes before the content check, so when offline the network toast
            // appears even if the content is empty.
            boolean bEnable = Env.isNetWorkAvailable(this);
            if (bEnable){
                String content = mEditContent.getEditableText().toString();
                // Empty content shows no toast at all. Only the content field is read here; the
                // contact field is not used in this branch.
                if(content == null || "".equals(content)){
                }else{
                    Toast.makeText(this, R.string.toast_feedback_success, Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this, R.string.toast_network_not_available, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
