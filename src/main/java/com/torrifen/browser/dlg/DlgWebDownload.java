/*
 * Builds a download panel for a web address, offering a file name taken from the URL and showing a
 * fixed save folder on external storage. The constructor derives and trims the name, applies a
 * minimum size, then wires views and clicks. On confirm, an inline data:image URL is
 * base64-decoded and written at once as a .jpg and registered with the media scanner. Any other
 * URL becomes a DownloadInfo queued on the application's web download queue. In both paths, an
 * existing file with the same name first brings up a replace prompt. The host BottomView closes
 * right after confirm, without waiting for that prompt.
 */
package com.torrifen.browser.dlg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torrifen.JWApp;
import com.torrifen.baseview.BottomView;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.downloader.DownloadInfo;
import com.torrifen.downloader.webfiles.WebDownloadTask;
import com.torrifen.utils.MyFileUtils;

import lordera.torrifen.speed.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DlgWebDownload {
    protected Context mContext;

    protected View mRootView;
    protected boolean mNight;
    protected BottomView mBottomView;
    protected String name;

    protected CustomFontTextView mBtnAdd;
    protected CustomFontTextView mBtnCancel;
    protected EditText mInputTitle;
    protected EditText mInputUrl;
    protected String mUrl;
    protected String mFileName;
    protected long mFileSize;
    protected String mSavePath;
    /**
     * Kept as fields so that the replace-prompt handlers, which run after onClick has returned,
     * can still reach the target path.
     */
    protected String imageSavePath, downloadSavePath;

    /**
     * Held as a field for the same reason: the Yes handler writes these decoded bytes later.
     */
    byte[] decodedByte;
    private File imageFile, downloadFile;


    public DlgWebDownload(Context context, boolean isNight, String url, long fileSize) {
        this.mContext = context;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.dlg_web_file_download, null);
        this.mNight = isNight;
        this.mUrl = url;
        // For a data URL this takes whatever follows the last "/" in the payload; the image branch
        // ignores it and uses the title field plus ".jpg".
        this.mFileName = url2FileName(url);
        checkFileName();
        this.mFileSize = fileSize;
        // An unknown size of 0 is replaced by 10 × 1024 = 10240 bytes before it is passed on to
        // DownloadInfo.
        if (mFileSize == 0) {
            mFileSize = 10 * 1024;
        }
        // DOWNLOAD_FOLDER is a static constant, so it is already set even though it is declared
        // below the constructor.
        this.mSavePath = Environment.getExternalStorageDirectory() + DOWNLOAD_FOLDER;
        initViews();
        initEvents();
    }

    public void initViews() {
        mInputTitle = (EditText) mRootView.findViewById(R.id.edit_title);
        mInputUrl = (EditText) mRootView.findViewById(R.id.edit_url);
        // TYPE_NULL keeps the soft keyboard from opening, so the save-folder field is shown but is
        // not typed into.
        mInputUrl.setInputType(InputType.TYPE_NULL);
        mBtnAdd = (CustomFontTextView) mRootView.findViewById(R.id.btn_yes);
        mBtnCancel = (CustomFontTextView) mRootView.findViewById(R.id.btn_no);
        mInputTitle.setText(mFileName);
        mInputUrl.setText(mSavePath);

        if (mNight) {
            mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu_night);
            mInputTitle.setBackgroundResource(R.drawable.bg_popdlg_edittext_night);
            mInputUrl.setBackgroundResource(R.drawable.bg_popdlg_edittext_night);

        } else {
            mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu);
            mInputTitle.setBackgroundResource(R.drawable.bg_popdlg_edittext);
            mInputUrl.setBackgroundResource(R.drawable.bg_popdlg_edittext);
        }
    }

    public void initEvents() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == mBtnAdd) {
                    // The user's edited name is what gets used, not mFileName.
                    name = mInputTitle.getEditableText().toString();

                    // Inline data URL: decode the base64 payload and write it out directly
                    if (mUrl.startsWith("data:image")) {
                        System.out.println("oooooooooooooooeeeeeeee" + "  data:image   " + name);

                        Log.d("pathchecking", mFileName + "\n" + mSavePath);

                        // The payload starts after the first comma. For
                        // "data:image/png;base64,AAAA" that is "AAAA". Without a comma, indexOf
                        // gives -1 and the whole URL is taken.
                        String imageDataBytes = (mUrl).substring((mUrl).indexOf(",") + 1);

                        try {
                            // Invalid base64 throws IllegalArgumentException, which the outer
                            // catch prints. The panel is still dismissed further down.
                            decodedByte = Base64.decode(imageDataBytes, Base64.DEFAULT);
                            // The ".jpg" extension is always added, whatever image type the data
                            // URL declares.
                            String imagename = mInputTitle.getText().toString() + ".jpg";
                            imageSavePath = mSavePath + "/" + imagename;
                            imageFile = new File(imageSavePath);
                            if (imageFile.exists()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setTitle("File Alraedy Exists");
                                builder.setMessage("Do You Want To Replace it.");
                                builder.setCancelable(true);
                                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The old file is deleted before the new bytes are saved;
                                        // if the save then fails, the exception is only logged.
                                        imageFile.delete();
                                        dialog.cancel();
                                        try {
                                            saveImgaefile(decodedByte, imageSavePath);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.d("exp", "" + e);
                                        }
                                    }
                                });

                                builder.setNegativeButton(
                                        "No",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alert = builder.create();
                                alert.show();
                            } else {


                                // Same steps as saveImgaefile: write the bytes, register them with
                                // the media scanner, confirm with a toast.
                                MyFileUtils.saveFile(decodedByte, imageSavePath);
                                galleryAddPic(imageSavePath);
                                Toast.makeText(mContext, R.string.saved, Toast.LENGTH_SHORT).show();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        System.out.println("oooooooooooooooeeeeeeee" + "  no data:image   " + name);

                        downloadSavePath = mSavePath + "/" + name;
                        downloadFile = new File(downloadSavePath);
                        // isFile means a directory with the same name does not bring up the
                        // prompt; it goes straight to the queue.
                        if (downloadFile.isFile()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("File Alraedy Exists");
                            builder.setMessage("Do You Want To Replace it.");
                            builder.setCancelable(true);
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    downloadFile.delete();
                                    DownloadInfo info = new DownloadInfo();
                                    Log.i("webdl", "mURL :" + mUrl);
                                    // The id is the URL's hashCode as text, so the same URL always
                                    // gives the same id, and it may be negative, e.g. "-1234".
                                    info.setId(mUrl.hashCode() + "");
                                    info.setName(name);
                                    info.setDownloadUrl(mUrl);
                                    info.setSize(mFileSize);

                                    WebDownloadTask task = new WebDownloadTask(mContext, info);
                                    JWApp app = (JWApp) mContext.getApplicationContext();
                                    // The toast appears only when the queue accepts the task; a
                                    // false result gives no message at all.
                                    boolean added = app.getWebQueue().add(task);

                                    dialog.cancel();
                                    if (added)
                                        Toast.makeText(mContext, R.string.saved, Toast.LENGTH_SHORT).show();
                                }
                            });

                            builder.setNegativeButton(
                                    "No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();

                        } else {
                            System.out.println("oooooooooooooooeeeeeeee" + "  no data:image filedoesnt exist  " + name);
                            DownloadInfo info = new DownloadInfo();
                            Log.i("webdl", "mURL :" + mUrl);
                            info.setId(mUrl.hashCode() + "");
                            info.setName(name);
                            info.setDownloadUrl(mUrl);
                            info.setSize(mFileSize);

                            WebDownloadTask task = new WebDownloadTask(mContext, info);
                            JWApp app = (JWApp) mContext.getApplicationContext();
                            // Same enqueue as the replace path, without deleting anything first.
                            if (app.getWebQueue().add(task))
                                Toast.makeText(mContext, R.string.saved, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Runs before the user answers any replace prompt, so the panel is already
                    // closed while the AlertDialog is up.
                    if (mBottomView != null) {
                        mBottomView.dismissBottomView();
                    }
                }
                // A separate check rather than an else; the clicked view is one button or the
                // other, so only one branch runs.
                if (v == mBtnCancel) {
                    if (mBottomView != null) {
                        mBottomView.dismissBottomView();
                    }
                }
            }

        };
        mBtnAdd.setOnClickListener(listener);
        mBtnCancel.setOnClickListener(listener);
    }

    public void saveImgaefile(byte[] decodedByte, String savepath) {
        MyFileUtils.saveFile(decodedByte, savepath);
        galleryAddPic(savepath);
        Toast.makeText(mContext, R.string.saved, Toast.LENGTH_SHORT).show();


    }

    public final View getRootView() {
        return mRootView;
    }

    public final void setBottomView(BottomView view) {
        mBottomView = view;
    }

    /**
     * Handles a query string only when "?" is past position 0. A name containing "images" keeps
     * its whole text and gets ".jpg" added, since the two substrings join back into the full name:
     * "p?images=1" becomes "p?images=1.jpg". Any other name is cut at the "?": "f.zip?x=1" becomes
     * "f.zip".
     */
    private void checkFileName() {
        int index = mFileName.indexOf("?");
        if (index > 0) {
            if (mFileName.toLowerCase().contains("images")) {
                mFileName = mFileName.substring(0, index) + mFileName.substring(index, mFileName.length()) + ".jpg";
            } else {
                mFileName = mFileName.substring(0, index);
            }
        }
    }

    private static final String DOWNLOAD_FOLDER = "/Download";

    /**
     * Returns the text after the last "/" in the URL, decoded as UTF-8 (kept as it is when it is
     * not valid percent-encoding), or "" for a null URL or
     * one with no "/" beyond the first character. After decoding, any "/" or "\" that appears is
     * stripped together with what precedes it, and "." or ".." becomes "", so the name cannot
     * point outside the save folder.
     */
    public static String url2FileName(String url) {
        String txt = "";
        if (url != null) {
            int last = url.lastIndexOf("/");
            if (last > 0) {
                txt = url.substring(last + 1);
                try {
                    txt = URLDecoder.decode(txt, "utf-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                }
                // Example: the last segment "a%2F..%2Fb.txt" decodes to "a/../b.txt", and cutting
                // after the last separator leaves "b.txt".
                txt = txt.substring(Math.max(txt.lastIndexOf('/'), txt.lastIndexOf('\\')) + 1);
                if (txt.equals(".") || txt.equals("..")) {
                    txt = "";
                }
            }
        }
        return txt;
    }

    private void galleryAddPic(String imagePath) {
        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index this file, so the saved
        // image appears in gallery-style apps without waiting for a full rescan.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.mContext.sendBroadcast(mediaScanIntent);
    }


}
