/*
 * Presents the bottom-sheet actions for a long-pressed link or image in a WebView: open in a new
 * window, download, share, copy the URL, or save the image. The constructor inflates the layout,
 * puts the hit result's extra string in the title, shows either Save Image or Download depending
 * on the hit type, wires every button to one shared click listener, and prepares a saveimage
 * folder on external storage. Every click, Cancel included, ends by dismissing the BottomView, so
 * setBottomView must be called first. Sharing an inline data:image URI runs LongOperation, which
 * saves the decoded bytes to that folder in the background and then hands the file to a share
 * chooser.
 */
package com.torrifen.browser.dlg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.torrifen.baseview.BottomView;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.utils.Util;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.utils.MyFileUtils;

import lordera.torrifen.speed.R;

import java.io.File;
import java.util.Random;

public class DlgWebUrlLongClick {
    protected View mRootView;
    protected BottomView mBottomView;
    protected boolean mNight;
    protected Activity mActivity;
    /**
     * WebView hit result whose getExtra() is the link or image URL that every action works on.
     */
    protected WebView.HitTestResult mResult;
    private CustomFontTextView mOpenLink, mDownloadLink, mShareLink, mCopyLink,mSaveImage;
    private CustomFontTextView mBtnNo;
    /**
     * Folder that decoded images are saved to; its absolute path is copied into mSavePath once
     * construction finishes.
     */
    File direct;

    private static final File sdcard = Environment.getExternalStorageDirectory();
    private static final String DOWNLOAD_FOLDER = "/Download";
    static final int REQ_CODE = 1;

    public DlgWebUrlLongClick(Activity activity,boolean night,WebView.HitTestResult result) {
        try {
            mActivity = activity;
            mNight = night;
            mResult = result;
            mRootView = LayoutInflater.from(mActivity).inflate(R.layout.dlg_web_url_longclick,null);
            initViews();
            initEvents();
            // External storage root plus "saveimage"; mkdirs also creates any missing parent
            // folders.
            direct = new File(sdcard.getAbsolutePath() + File.separator+"saveimage");

            if(!direct.exists()){
                direct.mkdirs();
            }

        } catch (Exception e) {
            e.printStackTrace(); // If there are execution error
        }

        mSavePath= ""+ direct.getAbsolutePath();
        Log.d("ms",mSavePath);

    }

    private void initViews() {
        CustomFontTextView url_title= (CustomFontTextView) mRootView.findViewById(R.id.tv_title);

        if(mResult!=null){

            url_title.setText(mResult.getExtra());
        }
        mOpenLink = (CustomFontTextView) mRootView.findViewById(R.id.text_one);
        mDownloadLink =(CustomFontTextView) mRootView.findViewById(R.id.text_two);
        mShareLink = (CustomFontTextView) mRootView.findViewById(R.id.text_three);
        mCopyLink =(CustomFontTextView) mRootView.findViewById(R.id.text_four);
        mSaveImage = (CustomFontTextView) mRootView.findViewById(R.id.text_five);

        int type = mResult.getType();

        // Image hits (a plain image or an image inside a link) get Save Image in place of
        // Download; every other type shows Download. Both buttons start the same download of
        // getExtra().
        if (type == WebView.HitTestResult.IMAGE_TYPE
                || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            mSaveImage.setVisibility(View.VISIBLE);
            mDownloadLink.setVisibility(View.GONE);
        }
        else
        {
            mSaveImage.setVisibility(View.GONE);
            mDownloadLink.setVisibility(View.VISIBLE);
        }


        mBtnNo =(CustomFontTextView) mRootView.findViewById(R.id.btn_no);
        if(mNight){
            mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu_night);
        }else{
            mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu);
        }
    }
    private void initEvents() {
        View.OnClickListener lisListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mResult!=null){
                    if(v==mOpenLink){
                        // The cast requires the dialog to be opened from a BrowserActivity; the
                        // URL is loaded only when onNavNewWindow returns true.
                        BrowserActivity myact=(BrowserActivity) mActivity;
                        if(myact.onNavNewWindow()){
                            myact.navigateToUrl(mResult.getExtra());
                        }
                    }else if(v==mDownloadLink){
                        if(mResult.getExtra()!=null){
                            Log.i("LongClickDlg","mDownloadLink : mResult.getExtra() :"+mResult.getExtra());
                            Util.doStartDownload(mActivity,mResult.getExtra(),0);
                        }else {
                            Toast.makeText(mActivity,R.string.problem_with_page_loading,Toast.LENGTH_SHORT).show();
                        }

                    }else if(v==mShareLink){
                        if(mResult!=null && mResult.getExtra()!=null ){

                            // Inline images carry their bytes in the URL itself, e.g.
                            // "data:image/png;base64,AAAA", so they are written to a file off the
                            // UI thread before sharing; any other URL is shared as text.
                            if (mResult.getExtra().startsWith("data:image")) {
                                String mUrl=mResult.getExtra();
                                new LongOperation().execute(mUrl);

                            }else {

                                Util.sharePage(mActivity,mActivity.getResources().getString(R.string.sharechoosertitle),mResult.getExtra());
                            }


                        }else {
                            Toast.makeText(mActivity,R.string.problem_with_page_loading,Toast.LENGTH_SHORT).show();
                        }

                    }else if(v==mCopyLink){
                        if(mResult.getExtra()!=null){
                            Util.copyTextToClipboard(mActivity,mResult.getExtra(),mActivity.getResources().getString(R.string.hint_url_copy));
                        }else {
                            Toast.makeText(mActivity,R.string.problem_with_page_loading,Toast.LENGTH_SHORT).show();
                        }
                    }else if (v==mSaveImage){
                        if(mResult.getExtra()!=null){
                            Util.doStartDownload(mActivity,mResult.getExtra(),0);

                        }else {
                            Toast.makeText(mActivity,R.string.problem_with_page_loading,Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                // Reached for every button, including mBtnNo, which matches none of the branches
                // above, so each tap closes the sheet.
                mBottomView.dismissBottomView();
            }
        };
        mOpenLink.setOnClickListener(lisListener);
        mDownloadLink.setOnClickListener(lisListener);
        mShareLink.setOnClickListener(lisListener);
        mCopyLink.setOnClickListener(lisListener);
        mSaveImage.setOnClickListener(lisListener);
        mBtnNo.setOnClickListener(lisListener);
    }

    public final View getRootView() {
        return mRootView;
    }

    public final void setBottomView(BottomView vw) {
        mBottomView = vw;
    }

    protected String mSavePath;
    private String mSavedFile;
    /**
     * Broadcasts a media-scan request for the file so that it shows up in the gallery.
     */
    private void galleryAddPic(String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        mActivity.sendBroadcast(mediaScanIntent);
    }

    // Decodes a base64 data-URI image, saves it as a jpg and then offers it for sharing
    private class LongOperation extends AsyncTask<String, Void, String > {

        @Override
        protected String doInBackground(String... params) {

            String myImage = params[0];
            // Keeps only the text after the first comma, dropping the "data:image/...;base64,"
            // header; with no comma, indexOf gives -1 and the whole string is decoded.
            String base = myImage.substring(myImage.indexOf(",") + 1);
            try {
                // Malformed input throws
                // IllegalArgumentException here, caught below.
                byte[] decodedByte = Base64.decode(base, Base64.DEFAULT);
                Random generator = new Random();
                int index = 10000;
                // nextInt(10000) gives 0 to 9999, so a draw of 4821 names the file mSavePath +
                // "/4821.jpg".
                index = generator.nextInt(index);
                String strNAME= "" +index;
                strNAME= strNAME + ".jpg";
                mSavedFile=mSavePath + "/" + strNAME;
                MyFileUtils.saveFile(decodedByte,mSavedFile);
                galleryAddPic(mSavedFile);

            }catch (Exception e){
                e.printStackTrace();
            }
            // The path is passed to onPostExecute, which runs on the UI thread.
            return mSavedFile;
        }

        @Override
        protected void onPostExecute(String result) {
            // Shares the saved file as image/jpeg through a chooser titled "Choose App".
            String mTittle= "Choose App";
            String mType="image/jpeg";
            Util.shareTo(mActivity,mTittle,result,mType);

        }

    }

}
