/*
 * Shows browsing history in an expandable list whose groups are DateSorter date ranges, labelled
 * today, yesterday, last seven days, last month and older. buildMap counts how many items fall in
 * each of the five bins, and the group count is the number of nonempty bins. groupPositionToBin
 * maps a visible group to its bin by skipping empty bins. moveDatasToChildPosition then turns a
 * group and child into an index in the flat list. setDatas must supply a list before the view asks
 * for counts, because buildMap reads mDatas; tapping a row then either toggles its selection in
 * edit mode or opens its URL.
 */
package com.torrifen.browser.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DateSorter;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dalritec.pojo.HistoryItem;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.utils.ImageUtil;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.utils.Trace;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

public class HistoryExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Caches one row's subviews so findViewById runs only when the row is first inflated; it is
	 * stored as the row's default tag.
	 */
	static class ViewHolder {
		ImageView thumbnail;
		CustomFontTextView title;
		CustomFontTextView url;
		CheckBox checkbox;
	}

	/**
	 * Per-bin item counts indexed by DateSorter bin; mNumberOfBins counts the bins that received
	 * items and is what getGroupCount reports.
	 */
	private int[] mItemMap;
	private int mNumberOfBins;
	private DateSorter mDateSorter;
	private Context mContext;

	protected ArrayList<HistoryItem> mDatas;
	protected boolean mEditMode = false;
	protected boolean mNightMode = false;
	private Activity mActivity;

	/**
	 * Reads the holder from the row's default tag and the item from the R.string.HistoryItem tag
	 * set in getChildView. In edit mode the checkbox and the item's selected flag are flipped
	 * together, so the selection survives row recycling. Any exception, such as a row with no item
	 * tag, is swallowed and the tap does nothing.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				ViewHolder holder = (ViewHolder) v.getTag();
				HistoryItem item = (HistoryItem) v
						.getTag(R.string.HistoryItem);
				if (mEditMode) {
					boolean isSelected = holder.checkbox.isChecked() ? false
							: true;
					holder.checkbox.setChecked(isSelected);
					item.setSelected(isSelected);
				} else {
					BrowserActivity.startActivity(mActivity, item.getUrl());
					mActivity.finish();
				}
			} catch (Exception e) {
			}
		}
	};

	private int mIconWidth;
	private int mIconHeight;

	/**
	 * The application context is used for resources and the DateSorter; getDimension returns
	 * pixels, truncated here to int.
	 */
	public HistoryExpandableListAdapter(Activity activity,
			boolean isNightMaode) {
		mActivity = activity;
		mNightMode = isNightMaode;
		mContext = activity.getApplicationContext();
		mDateSorter = new DateSorter(mContext);
		mIconWidth = (int) mContext.getResources().getDimension(
				R.dimen.website_icon_width);
		mIconHeight = (int) mContext.getResources().getDimension(
				R.dimen.website_icon_height);
	}

	/**
	 * A null or empty list is ignored and the previous data stays shown; a non-empty list is kept
	 * by reference, not copied.
	 */
	public void setDatas(ArrayList<HistoryItem> datas) {
		if (datas == null || datas.isEmpty()) {
			return;
		}
		mDatas = datas;
		buildMap();
		notifyDataSetChanged();
	}

	public ArrayList<HistoryItem> getDatas() {
		return mDatas;
	}

	@Override
	public void notifyDataSetChanged() {
		// The map is rebuilt before the base class notifies observers, so the list view re-reads
		// up-to-date group and child counts; this needs mDatas to be set.
		buildMap();
		super.notifyDataSetChanged();
	}

	// builds a map of the data by counting the number of items
	// expected for each date range. As every group must have 1 or more items,
	// encountering the first item in a date later than the bin infers a change
	// of bin, and the number of items in the next bin.
	// As the ordering is by date, there is no need to consider previous bins.
	// I.e:
	// [0,0,0,3,0] implies three items in the lastMonth bin.
	// [0,2,0,1,7] implies two items in yesterday, one in lastMonth, and 7
	// elsewhere.
	private void buildMap() {
		// Example: items whose DateSorter indexes are 0,0,1,3,3,3 give result [2,1,0,3,0] and
		// three bins. An item whose index is lower than the current bin is counted in the current
		// bin, and once bin 4 is reached the remaining items are not examined one by one.
		int[] result = {
				0, 0, 0, 0, 0
		};
		mNumberOfBins = 0;
		int bin = -1;
		int count = mDatas.size();
		for (int i = 0; i < count; i++) {
			HistoryItem item = mDatas.get(i);
			long variantDate = item.getDate();
			int newBin = mDateSorter.getIndex(variantDate);
			if (newBin > bin) {
				bin = newBin;
				mNumberOfBins++;
				if (bin == 4) {
					// we encountered a date after lastMonth,
					// so all remaining items go into the last bin.
					result[bin] = count - i;
					break;
				}
			}
			result[bin]++;
		}
		mItemMap = result;
	}

	/**
	 * Counts down groupPosition once per nonempty bin. Example with map [2,1,0,3,0]: group 2
	 * passes bin 0 (to 1), bin 1 (to 0), skips empty bin 2, and bin 3 takes it to -1, so bin 3 is
	 * returned. Positions outside 0 to DAY_COUNT-1 throw AssertionError.
	 */
	private int groupPositionToBin(int groupPosition) {
		if (groupPosition < 0 || groupPosition >= DateSorter.DAY_COUNT) {
			throw new AssertionError("group position out of range");
		}

		// With every bin filled, or no data counted, group positions already equal bin numbers.
		if (DateSorter.DAY_COUNT == mNumberOfBins || mNumberOfBins == 0) {
			return groupPosition;
		}

		int result = -1;
		while (groupPosition > -1) {
			result++;
			if (mItemMap[result] != 0) {
				groupPosition--;
			}
		}

		return result;
	}

	/**
	 * Adds the counts of all earlier bins to the child position. With map [2,1,0,3,0], group 2
	 * child 1 is bin 3, so 2+1+0+1 gives flat index 4.
	 */
	private int moveDatasToChildPosition(int groupPosition, int childPosition) {
		int computedIndex = groupPositionToBin(groupPosition);
		int result = childPosition;
		for (int i = 0; i < computedIndex; i++) {
			result += mItemMap[i];
		}
		return result;
	}

	/**
	 * Builds a group header 45dp tall with a 35dp left indent, converted by screen density; at
	 * density 2.0 that is 90px tall and 70px of padding.
	 */
	private CustomFontTextView getGenericView() {
		// Layout parameters for the ExpandableListView
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (45 * mContext
						.getResources().getDisplayMetrics().density));

		CustomFontTextView textView = new CustomFontTextView(mContext);
		textView.setLayoutParams(lp);
		// Center the text vertically
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Set the text starting position
		textView.setPadding((int) (35 * mContext.getResources()
				.getDisplayMetrics().density), 0, 0, 0);
		textView.setTextColor(Color.parseColor("#ff666666"));
		return textView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// A computed index outside the list yields null, which getChildView skips.
		int item = moveDatasToChildPosition(groupPosition, childPosition);
		if (item >= 0 && item < mDatas.size()) {
			return mDatas.get(item);
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The item's date serves as the child id, matching hasStableIds returning true.
		int item = moveDatasToChildPosition(groupPosition, childPosition);
		if (item >= 0 && item < mDatas.size()) {
			return mDatas.get(item).getDate();
		}
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Holder and click listener are attached only when a row is first inflated; recycled rows
		// keep both.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.history_row, null, false);
			holder.title = (CustomFontTextView) convertView
					.findViewById(R.id.tv_title);
			holder.url = (CustomFontTextView) convertView
					.findViewById(R.id.tv_url);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.cb_fav);
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.iv_thumbnail);
			convertView.setTag(holder);
			convertView.setOnClickListener(mListener);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is reset on every bind because a recycled row may have been drawn in the
		// other mode.
		if (mEditMode) {
			holder.thumbnail.setVisibility(View.GONE);
			holder.checkbox.setVisibility(View.VISIBLE);
		} else {
			holder.thumbnail.setVisibility(View.VISIBLE);
			holder.checkbox.setVisibility(View.GONE);
		}
		HistoryItem item = (HistoryItem) getChild(groupPosition, childPosition);
		if (item != null) {
			// Tagging the item lets the shared click listener find which history entry the row
			// shows.
			convertView.setTag(R.string.HistoryItem, item);
			holder.title.setText(item.getTitle());
			holder.url.setText(item.getUrl());
			holder.checkbox.setChecked(item.isSelected());

			// The icon is scaled to the configured size and the source bitmap is recycled
			// afterwards; any failure is logged, not thrown.
			Bitmap bitmap = item.getMiconInBitmap();
			if (bitmap != null) {
				try {
					Bitmap newBimtap = ImageUtil.zoomBitmap(bitmap, mIconWidth,
							mIconHeight);
					holder.thumbnail.setImageBitmap(newBimtap);
					bitmap.recycle();
				} catch (Exception e) {
					Trace.e("HistoryExpandableListAdapter",
							"set bitmap error", e);
				}
			} else {
				// Items without an icon show the default drawable at its intrinsic size.
				Drawable drawable = mContext.getResources().getDrawable(
						R.mipmap.movisit_default);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				holder.thumbnail.setImageDrawable(drawable);
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mItemMap[groupPositionToBin(groupPosition)];
	}

	@Override
	public Object getGroup(int groupPosition) {
		int computedIndex = groupPositionToBin(groupPosition);
		String result = null;
		switch (computedIndex) {
		case 0:
			result = mContext.getResources().getString(R.string.today);
			break;
		case 1:
			result = mContext.getResources().getString(R.string.yesterday);
			break;
		case 2:
			result = mContext.getResources().getString(R.string.lastSevenDays);
			break;
		case 3:
			result = mContext.getResources().getString(R.string.lastMonth);
			break;
		default:
			result = mContext.getResources().getString(R.string.older);
			break;
		}
		return result;
	}

	@Override
	public int getGroupCount() {
		return mNumberOfBins;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A fresh header view is built on every call; convertView is not reused.
		CustomFontTextView result = getGenericView();
		result.setText(getGroup(groupPosition).toString());
		return result;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Only stores the flag; rows show checkboxes the next time getChildView binds them.
	 */
	public void setEditMode(boolean editMode) {
		mEditMode = editMode;
	}
}
