/*
 * Binds a list of MediaInfo records to rows that show an icon, a file name, a formatted size and a
 * date. The activity supplies the data through setDatas, and getView fills recycled rows through a
 * ViewHolder kept in the default view tag. Each bound row also gets its MediaInfo as a second tag,
 * keyed by the row layout id, which the activity's click handler reads.
 */
package com.torrifen.browser.filemanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.torrifen.browser.view.CustomFontTextView;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

public class LocalFilesAdapter extends BaseAdapter {

    private ArrayList<MediaInfo> mDatas;
    protected Context mContext;
    private LayoutInflater mInflater;

    public LocalFilesAdapter(Context context) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    static class ViewHolder {
        CircularImageView icon;
        CustomFontTextView name;
        CustomFontTextView size;
        CustomFontTextView date;
    }

    public void setDatas(ArrayList<MediaInfo> datas) {
        // Null or empty lists are ignored, so the earlier rows stay on screen; otherwise the
        // caller's list object itself is kept and the view is told to refresh.
        if (datas != null && !datas.isEmpty()) {
            mDatas = datas;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public MediaInfo getItem(int position) {
        // A position at or past the size returns null instead of throwing.
        return mDatas == null ? null : (position < mDatas.size() ? mDatas.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when nothing is recycled; a reused view already holds its ViewHolder in
        // the default tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.filemanager_localfiles_row, null, false);
            holder = new ViewHolder();
            holder.icon = (CircularImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (CustomFontTextView) convertView.findViewById(R.id.tv_title);
            holder.size = (CustomFontTextView) convertView.findViewById(R.id.tv_size);
            holder.date = (CustomFontTextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mDatas != null) {
            if (pos < mDatas.size()) {
                MediaInfo info = mDatas.get(pos);
                // The name comes from the path when MediaUtils can extract one; otherwise the
                // stored title is used.
                String fileName = MediaUtils.getFileName(info.path);
                if (fileName != null)
                    holder.name.setText(fileName);
                else
                    holder.name.setText(info.title);
                holder.size.setText(Formatter.formatFileSize(mContext, info.size));
                holder.date.setText(info.date);
                // Type 6 is an APK: show its own icon when it can be read
                if (info.type == 6) {
                    Drawable drawable = MediaUtils.getUninstallAPKIcon(mContext, info.path);
                    if (drawable != null)
                        holder.icon.setImageDrawable(drawable);
                    else
                        holder.icon.setImageResource(R.mipmap.ic_file_apk);
                } else {
                    holder.icon.setImageResource(info.resId);
                }
                // Keyed so it does not overwrite the ViewHolder in the default tag;
                // LocalFilesActivity reads it to open the file.
                convertView.setTag(R.layout.filemanager_localfiles_row, info);
            }
        }
        return convertView;
    }

}
