/*
 * Shows a six-tile grid of local file categories, each with an icon and a count of matching files,
 * and opens the file list for a tapped category. The counts are fetched once in onCreate through
 * MediaUtils with the type codes 4, 3, 2, 6, 7 and 8, and stored in fields that the adapter reads.
 * onActivityCreated then reads the night-mode flag, builds the grid and adapter, and wires the
 * click listener last. That listener reads the tile's type code from its view tag and passes it to
 * LocalFilesActivity.
 */
package com.torrifen.browser.filemanager;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.torrifen.baseview.BaseFragment;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.view.CustomFontTextView;

import lordera.torrifen.speed.R;

public class FragmentFileExplorer extends BaseFragment {

    private GridView mGridView;
    /**
     * Read from WebConfig in onActivityCreated; initViews uses it to pick the background and
     * selector drawables.
     */
    protected boolean mNight = false;
    private FileExplorerAdapter mAdapter;

    /**
     * Per-category counts shown on the tiles; they are filled only in onCreate, so a rebuilt view
     * shows the counts from when the fragment was created.
     */
    protected int mPicNum;
    protected int mVideoNum;
    protected int mMusicNum;
    protected int mApkNum;
    protected int mDocNum;
    protected int mZipNum;

    public FragmentFileExplorer() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts must exist before the grid first binds, and onCreate runs before
        // onActivityCreated installs the adapter.
        initMediaNumber();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; it must be detached from its old
        // parent, when it still has one, before it is returned, or adding it again would throw.
        if (mLayoutView == null)
            mLayoutView = inflater.inflate(R.layout.fragment_file_explorer, container, false);
        else if (mLayoutView.getParent() != null) {
            ((ViewGroup) mLayoutView.getParent()).removeView(mLayoutView);
        }
        return mLayoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mNight = WebConfig.getInstance().isNightMode();
        // initViews must run first, because initEvents attaches its listener to the grid that
        // initViews looks up.
        initViews();
        initEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Fixed adapter: positions 0 to 5 are the APK, picture, video, music, document and archive
     * tiles, in that order.
     */
    class FileExplorerAdapter extends BaseAdapter {

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // convertView is not reused, so every bind builds a fresh tile.
            View view = LayoutInflater.from(mContext).inflate(R.layout.filemanager_category_item, null, false);
            CircularImageView icon = (CircularImageView) view.findViewById(R.id.iv_icon);
            CustomFontTextView info = (CustomFontTextView) view.findViewById(R.id.tv_info);
            // The view tag holds the media type passed on to LocalFilesActivity
            switch (pos) {
                case 0:
                    view.setTag(6);
                    icon.setImageResource(R.mipmap.ic_file_apk);
                    // The count fills the format string; with mApkNum at 12, the APK tile shows
                    // format_apk filled in with 12.
                    info.setText(String.format(mContext.getString(R.string.format_apk), mApkNum));
                    break;
                case 1:
                    view.setTag(4);
                    icon.setImageResource(R.mipmap.ic_file_pic);
                    info.setText(String.format(mContext.getString(R.string.format_pic), mPicNum));
                    break;
                case 2:
                    view.setTag(3);
                    icon.setImageResource(R.mipmap.ic_file_video);
                    info.setText(String.format(mContext.getString(R.string.format_video), mVideoNum));
                    break;
                case 3:
                    view.setTag(2);
                    icon.setImageResource(R.mipmap.ic_file_music);
                    info.setText(String.format(mContext.getString(R.string.format_music), mMusicNum));
                    break;
                case 4:
                    view.setTag(7);
                    icon.setImageResource(R.mipmap.ic_file_doc);
                    info.setText(String.format(mContext.getString(R.string.format_doc), mDocNum));
                    break;
                case 5:
                    view.setTag(8);
                    icon.setImageResource(R.mipmap.ic_file_zip);
                    info.setText(String.format(mContext.getString(R.string.format_zip), mZipNum));
                    break;
                default:
                    break;
            }
            return view;
        }

        @Override
        public long getItemId(int position) {
            // Items carry no data or ids; the click handler relies only on the view tag.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            // Must stay in step with the switch in getView: a position past 5 would leave the tag
            // unset, and the Integer unboxing in the click handler would throw.
            return 6;
        }
    }

    private void initViews() {
        mGridView = (GridView) mLayoutView.findViewById(R.id.gridview);
        mAdapter = new FileExplorerAdapter();
        mGridView.setAdapter(mAdapter);
        if (mNight) {
            mGridView.getRootView().setBackgroundResource(R.drawable.bg_web_homecontent_night);
            mGridView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
            mGridView.setSelector(R.drawable.weblist_press_selector_night);
        } else {
            mGridView.getRootView().setBackgroundResource(R.drawable.bg_web_homecontent);
            mGridView.setBackgroundResource(R.drawable.bg_web_homecontent);
            mGridView.setSelector(R.drawable.weblist_press_selector);
        }
    }

    private void initEvents() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, 4 for the picture tile, which LocalFilesActivity uses to choose
                // both its query and its title.
                int type = (Integer) view.getTag();
                LocalFilesActivity.startActivity(mActivity, type);
            }
        });
    }

    @SuppressLint("NewApi")
    private void initMediaNumber() {
        mPicNum = MediaUtils.getMediaNumber(mContext, MediaUtils.URI_PIC, 4);
        mVideoNum = MediaUtils.getMediaNumber(mContext, MediaUtils.URI_VIDEO, 3);
        mMusicNum = MediaUtils.getMediaNumber(mContext, MediaUtils.URI_AUDIO, 2);
        // APK, document and archive counts need MediaStore.Files, which exists only above API 10;
        // on older systems these three fields keep their default of 0.
        if (Build.VERSION.SDK_INT > 10) {
            // All three queries share this URI; the type code is the only argument that differs
            // between them.
            Uri uri = MediaStore.Files.getContentUri("external");
            mApkNum = MediaUtils.getMediaNumber(mContext, uri, 6);
            mDocNum = MediaUtils.getMediaNumber(mContext, uri, 7);
            mZipNum = MediaUtils.getMediaNumber(mContext, uri, 8);
        }
    }
}
