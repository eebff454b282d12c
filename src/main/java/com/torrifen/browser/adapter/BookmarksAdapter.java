/*
 * Feeds bookmark rows to a list view, each showing title, URL and either a scaled site icon or a
 * selection checkbox. Callers hand in the list with setDatas and switch between the two row looks
 * with setEditMode. Each row view carries two tags: its ViewHolder as the plain tag, and its
 * BookmarkItem under the R.string.BookmarkItem key, so code holding a row view can read back the
 * bookmark it shows.
 */
package com.torrifen.browser.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dalritec.pojo.BookmarkItem;
import com.torrifen.browser.utils.ImageUtil;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.utils.Trace;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

public class BookmarksAdapter extends BaseAdapter {
    protected Context mContext;
    protected boolean mEditMode = false;
    protected ArrayList<BookmarkItem> mDatas;
    protected boolean mNightMode = false;
    /**
     * Icon size is read once from dimension resources and truncated to whole pixels; every icon
     * bitmap is scaled to it.
     */
    private int mIconWidth;
    private int mIconHeight;

    public BookmarksAdapter(Context context, boolean nightMode) {
        this.mContext = context;
        this.mNightMode = nightMode;
        mIconWidth = (int) mContext.getResources().getDimension(R.dimen.website_icon_width);
        mIconHeight = (int) mContext.getResources().getDimension(R.dimen.website_icon_height);
    }

    public void setDatas(ArrayList<BookmarkItem> datas) {
        // A null list is ignored, so the previous rows stay on screen; an empty one empties the
        // adapter.
        if (datas != null) {
            this.mDatas = datas;
            notifyDataSetChanged();
        }
    }

    public ArrayList<BookmarkItem> getDatas() {
        return this.mDatas;
    }

    @Override
    public int getCount() {
        // Reports no rows until a list has been set.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list offers no recycled view; on reuse the holder saved
        // as the view's tag spares the findViewById lookups.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bookmark_row, null, false);
            holder.title = (CustomFontTextView) convertView.findViewById(R.id.tv_title);
            holder.url = (CustomFontTextView) convertView.findViewById(R.id.tv_url);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.cb_fav);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Edit mode and the icon are exclusive: exactly one of thumbnail and checkbox is visible
        // in each row.
        if (mEditMode) {
            holder.thumbnail.setVisibility(View.GONE);
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.checkbox.setVisibility(View.GONE);
        }

        // Reached only with a list set, because getCount reports zero rows while mDatas is null
        // and the list asks for no positions.
        BookmarkItem item = mDatas.get(position);
        // The keyed tag sits beside the holder tag without replacing it.
        convertView.setTag(R.string.BookmarkItem, item);
        // fill datas
        holder.title.setText(item.getTitle());
        holder.url.setText(item.getUrl());
        holder.checkbox.setChecked(item.isSelected());
        // The item's bitmap is scaled to the icon size, shown, and the source bitmap is then
        // recycled; any exception is logged and the thumbnail is left unchanged.
        Bitmap bitmap = item.getIconinBitmap();
        if (bitmap != null) {
            try {
                Bitmap newBimtap = ImageUtil.zoomBitmap(bitmap, mIconWidth, mIconHeight);
                holder.thumbnail.setImageBitmap(newBimtap);
                bitmap.recycle();
            } catch (Exception e) {
                Trace.e("HistoryExpandableListAdapter", "set bitmap error", e);
            }
        } else {
            // Items without an icon get the default drawable, its bounds set to its own minimum
            // size.
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.movisit_default);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.thumbnail.setImageDrawable(drawable);
        }
        return convertView;
    }

    /**
     * Only the flag changes; no notifyDataSetChanged is called here, so rows switch between
     * checkbox and icon only once the caller refreshes the list.
     */
    public void setEditMode(boolean edit) {
        mEditMode = edit;
    }


    /**
     * Only checkbox is public; the other views are reachable just within this package.
     */
    public static class ViewHolder {
        public CheckBox checkbox;
        ImageView thumbnail;
        CustomFontTextView title, url;
    }
}
