/*
 * Lists the local files of one category, chosen by an integer type code in the "type" intent
 * extra, and opens a file when its row is tapped. onCreate reads the code, then looks up the
 * views, sets the title, attaches listeners and loads rows through MediaUtils into a
 * LocalFilesAdapter. The same six code values steer both initTitle and initDatas. Each row carries
 * its MediaInfo as a keyed view tag, and the click handler reads the path from it. A rename flow
 * built from chained AlertDialogs moves a file with File.renameTo and reloads the list on success.
 */
package com.torrifen.browser.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.utils.Env;

import lordera.torrifen.speed.R;

import java.io.File;
import java.util.ArrayList;

public class LocalFilesActivity extends Activity {

    /**
     * -1 means no category, and it is also the value used when the extra is missing.
     */
    private int mType = -1;
    private ListView mListView;
    private LocalFilesAdapter mAdapter;
    private Context mContext;
    private View mWebTitleBar;
    private ImageView mBack;
    private CustomFontTextView mTitle;

    /**
     * Used by the category grid; the type should be 2, 3, 4, 6, 7 or 8, the codes that initTitle
     * and initDatas recognise.
     */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, LocalFilesActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_localfiles);
        mType = getIntent().getIntExtra("type", -1);
        // finish() does not end onCreate, so the views are still set up; with -1 neither initTitle
        // nor initDatas matches a branch, so the title keeps its layout text and the list stays
        // empty.
        if (mType == -1)
            finish();
        // MediaUtils queries receive the application context, while the adapter is given the
        // activity itself.
        mContext = getApplicationContext();
        initViews();
        initTitle();
        initEvents();
        // initViews must come first, because the other three use the mTitle, mListView and
        // mAdapter it creates.
        initDatas();
    }

    private void initViews() {
        mWebTitleBar = findViewById(R.id.public_titlebar_layout);
        mBack = (ImageView) findViewById(R.id.btn_back);
        mTitle = (CustomFontTextView) findViewById(R.id.tv_title);
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new LocalFilesAdapter(this);
        mListView.setAdapter(mAdapter);

        if (WebConfig.getInstance().isNightMode()) {
            mWebTitleBar.setBackgroundResource(R.drawable.bg_web_topbar_night);
            mListView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
            mListView.setSelector(R.drawable.weblist_press_selector_night);
        } else {
            mWebTitleBar.setBackgroundResource(R.color.turqoise);
            mListView.setBackgroundResource(R.drawable.bg_web_homecontent);
            mListView.setSelector(R.drawable.weblist_press_selector);
        }
    }

    private void initEvents() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception from the cast or from opening the file is caught and dropped, so a
                // failed open leaves the screen as it was.
                try {
                    // LocalFilesAdapter stores each row's MediaInfo under this layout id as the
                    // tag key; a null tag means the row was never bound to data.
                    Object o = view.getTag(R.layout.filemanager_localfiles_row);
                    if (o != null) {
                        MediaInfo info = (MediaInfo) o;
                        Env.openFile(LocalFilesActivity.this, info.path);
                    }
                } catch (Exception e) {
                }
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void openFileOperateMenu(File file) {
        // Menu positions are 0 Share, 1 Rename and 2 Delete; FileClickListener acts only on
        // position 1.
        final String[] menu = new String[]{"Share", "Rename", "Delete"};
        new AlertDialog.Builder(this).setTitle(file.getName())
                .setItems(menu, new FileClickListener(file))
                .show();
    }

    class FileClickListener implements DialogInterface.OnClickListener {

        File file;

        public FileClickListener(File choosefile) {
            this.file = choosefile;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the index of the chosen menu entry; the other entries close the menu and do
            // nothing else.
            switch (which) {
                case 1:
                    renameByFile(file);
                    break;
                default:
                    break;
            }
        }

    }

    public void renameByFile(final File file) {
        final DialogLayout layout = new DialogLayout(this);
        layout.getMessageCustomFontTextView().setText("请输入新的名字： ");
        // The input starts with the current name, so pressing OK without editing it does nothing.
        layout.getInputEditText().setText(file.getName());
        showCustomDialog("重命名", layout, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = layout.getInputEditText().getText().toString();
                if (!newName.equals(file.getName())) {
                    String currentDirectory = file.getAbsolutePath();
                    // Strip only the trailing file name, not other occurrences in the path
                    currentDirectory = currentDirectory.substring(0, currentDirectory.length() - file.getName().length());
                    // For /sdcard/Download/a.apk renamed to b.apk, removing the 5 characters of
                    // a.apk leaves /sdcard/Download/, so allName is /sdcard/Download/b.apk.
                    final String allName = currentDirectory + newName;
                    // An existing target needs confirmation first; after that, both branches try
                    // renameTo, reload the list on success and show an error dialog on failure.
                    if ((new File(allName)).exists()) {
                        confirmDialog("重命名", "文件名重复，是否需要覆盖？", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (file.renameTo(new File(allName))) {
                                    openOrBrowseTheFile();
                                } else {
                                    showMessageDialog("重命名", "重命名失败！！");
                                }
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                    } else {
                        if (file.renameTo(new File(allName))) {
                            openOrBrowseTheFile();
                        } else {
                            showMessageDialog("重命名", "重命名失败！！");
                        }
                    }
                }
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
            }
        });
    }

    /**
     * The caller supplies the content view plus handlers for OK, Cancel and dismissal, so the
     * rename handler can read its input field when OK is pressed.
     */
    private void showCustomDialog(String title, View dialogview, DialogInterface.OnClickListener positiveButtonEventHandle,
                                  DialogInterface.OnClickListener negativeButtonEventHandle, DialogInterface.OnCancelListener cancelButtonEventHandle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setView(dialogview);
        builder.setPositiveButton(android.R.string.ok, positiveButtonEventHandle);
        builder.setNegativeButton(android.R.string.cancel, negativeButtonEventHandle);
        builder.setOnCancelListener(cancelButtonEventHandle);
        builder.create();
        builder.show();
    }

    private void confirmDialog(String title, String message, DialogInterface.OnClickListener positiveButtonEventHandle,
                               DialogInterface.OnClickListener negativeButtonEventHandle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, positiveButtonEventHandle);
        builder.setNegativeButton(android.R.string.cancel, negativeButtonEventHandle);
        // Not cancelable, so neither back nor an outside tap dismisses it; the user must press OK
        // or Cancel.
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Re-runs only the query for the current type; because the adapter ignores empty results, a
     * list that has become empty keeps showing its earlier rows.
     */
    public void openOrBrowseTheFile() {
        initDatas();
    }

    private void showMessageDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    private void initDatas() {
        // Codes 6, 7 and 8 share getOtherDatas and pass the code on; any other value leaves the
        // adapter untouched.
        if (mType == 6) {
            ArrayList<MediaInfo> datas = MediaUtils.getOtherDatas(mContext, 6);
            mAdapter.setDatas(datas);
        } else if (mType == 4) {
            ArrayList<MediaInfo> datas = MediaUtils.getImageDatas(mContext);
            mAdapter.setDatas(datas);
        } else if (mType == 3) {
            ArrayList<MediaInfo> datas = MediaUtils.getVideoDatas(mContext);
            mAdapter.setDatas(datas);
        } else if (mType == 2) {
            ArrayList<MediaInfo> datas = MediaUtils.getAudioDatas(mContext);
            mAdapter.setDatas(datas);
        } else if (mType == 7) {
            ArrayList<MediaInfo> datas = MediaUtils.getOtherDatas(mContext, 7);
            mAdapter.setDatas(datas);
        } else if (mType == 8) {
            ArrayList<MediaInfo> datas = MediaUtils.getOtherDatas(mContext, 8);
            mAdapter.setDatas(datas);
        }
    }

    private void initTitle() {
        // -1 marks no matching string, and in that case the title keeps the text from the layout.
        int resId = -1;
        if (mType == 6) {
            resId = R.string.apk;
        } else if (mType == 4) {
            resId = R.string.picture;
        } else if (mType == 3) {
            resId = R.string.video;
        } else if (mType == 2) {
            resId = R.string.music;
        } else if (mType == 7) {
            resId = R.string.doc;
        } else if (mType == 8) {
            resId = R.string.zip;
        }
        if (resId != -1) {
            mTitle.setText(resId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
