/*
 * Groups browsing-history items into date bins for an expandable list. Each non-empty DateSorter
 * bin becomes one group, and the items in that bin become its children. buildMap counts how many
 * items fall in each bin. groupPositionToBin skips empty bins to turn a visible group position
 * into a bin index, and moveDatasToChildPosition adds the counts of earlier bins to map a child
 * back to its index in mDatas. Child rows carry their HistoryItem as a tag, and a click posts that
 * item's title and URL as a LightApp message to BrowserAddLightAppActivity's handler.
 */
package com.torrifen.browser.lightapp;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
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
import com.torrifen.browser.config.Constants;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.market.entity.LightApp;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

public class HistoryExpandableListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private DateSorter mDateSorter;
	/**
	 * Expected newest first, so DateSorter indices only rise along the list; buildMap's counting
	 * relies on that order.
	 */
	protected ArrayList<HistoryItem> mDatas;
	protected boolean mNightMode = false;

	public HistoryExpandableListAdapter(
			Activity activity,
			boolean nightMode
			) {

		this.mNightMode = nightMode;
		mContext = activity.getApplicationContext();
		mDateSorter = new DateSorter(mContext);
	}
	
	/**
	 * A null or empty list is ignored, and the previous data and bin counts stay in place.
	 */
	public void setDatas(ArrayList<HistoryItem> datas) {
		if(datas == null || datas.isEmpty())
			return;
		
		mDatas = datas;
		buildMap();
		this.notifyDataSetChanged();
	}
	
	public ArrayList<HistoryItem> getDatas() {
		return mDatas;
	}
	
	/**
	 * Rebuilds the bin counts before every refresh so group and child counts match mDatas; mDatas
	 * must already be set when this runs.
	 */
	@Override
	public void notifyDataSetChanged() {
		buildMap();
		super.notifyDataSetChanged();
	}

	/**
	 * Item count per DateSorter bin, indexed by bin; zero marks a bin that has no group.
	 */
	private int[] mItemMap;
	/**
	 * Number of non-empty bins, returned as the group count.
	 */
	private int mNumberOfBins;

	private void buildMap() {
		int[] itemMap = new int[DateSorter.DAY_COUNT];
		for (int i = 0; i < DateSorter.DAY_COUNT; i++) {
			itemMap[i] = 0;
		}
		mNumberOfBins = 0;
		int lastIndex = -1;
		int count = mDatas.size();
		for (int i = 0; i < count; i++) {
			HistoryItem item = mDatas.get(i);
			long date = item.getDate();
			int index = mDateSorter.getIndex(date);
			// A higher index opens a new bin. Example: six items whose indices are 0, 0, 1 and
			// then the last bin at i = 3 give counts of 2 in bin 0, 1 in bin 1 and 3 in the last
			// bin, which makes three groups.
			if (index > lastIndex) {
				mNumberOfBins++;
				// Every item from here on falls in the last, oldest bin, so the rest of the list
				// is counted at once and the loop stops.
				if (index == DateSorter.DAY_COUNT - 1) {
					itemMap[index] = (count - i);
					break;
				}
				lastIndex = index;
			}
			// An index that is not above lastIndex is counted in the most recently opened bin.
			itemMap[lastIndex]++;
		}

		mItemMap = itemMap;
	}

	private int groupPositionToBin(int groupPosition) {
		if (groupPosition < 0 || groupPosition >= DateSorter.DAY_COUNT) {
			throw new AssertionError("group position out of range");
		}
		// When every bin or no bin is filled, group positions already equal bin indices.
		if (DateSorter.DAY_COUNT == mNumberOfBins || mNumberOfBins == 0)
			return groupPosition;

		// Skip empty bins to find the bin for this group
		int spot = -1;
		// Counts down once for each non-empty bin. With counts 2, 1, 0, 0, 3, group 2 passes bins
		// 0 and 1, skips bins 2 and 3, and returns bin 4.
		while (groupPosition > -1) {
			spot++;
			if (0 != mItemMap[spot]) {
				groupPosition--;
			}
		}
		return spot;
	}

	/**
	 * Flattens a group/child pair into an index in mDatas by adding the counts of all earlier
	 * bins. With counts 2, 1, 0, 0, 3, group 2 child 1 maps to bin 4 and index 2 + 1 + 0 + 0 + 1 =
	 * 4.
	 */
	private int moveDatasToChildPosition(int groupPosition, int childPosition) {
		groupPosition = groupPositionToBin(groupPosition);
		int size = groupPosition;
		int position = childPosition;
		for (int i = 0; i < size; i++) {
			position += mItemMap[i];
		}
		return position;
	}

	/**
	 * Builds a group header row 45 dp tall with 35 dp of left padding, both scaled by display
	 * density; at density 2 that is 90 px and 70 px.
	 */
	private CustomFontTextView getGenericView() {
		// Layout parameters for the ExpandableListView
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int)(45 * mContext.getResources().getDisplayMetrics().density));

		CustomFontTextView textView = new CustomFontTextView(
				mContext);
		textView.setLayoutParams(lp);
		// Center the text vertically
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Set the text starting position
		textView.setPadding((int)(35 * mContext.getResources().getDisplayMetrics().density), 0, 0, 0);
		return textView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		int position = moveDatasToChildPosition(groupPosition, childPosition);
		// A position past the end of the list gives null instead of throwing.
		if (position < 0 || position >= mDatas.size()) {
			return null;
		}
		return mDatas.get(position);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		int position = moveDatasToChildPosition(groupPosition, childPosition);
		if (position < 0 || position >= mDatas.size()) {
			return 0;
		}
		// The visit date serves as the child's id, matching hasStableIds returning true.
		return mDatas.get(position).getDate();
	}

	@Override
	public View getChildView(int groupPosition,
			int childPosition,
			boolean isLastChild,
			View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			
			convertView = inflater.inflate(
					R.layout.history_row, null, false);
			holder.title = (CustomFontTextView)convertView.findViewById(R.id.tv_title);
			holder.url = (CustomFontTextView)convertView.findViewById(R.id.tv_url);
			holder.checkbox = (CheckBox)convertView.findViewById(R.id.cb_fav);
			holder.thumbnail = (ImageView)convertView.findViewById(R.id.iv_thumbnail);
			// 添加tag
			convertView.setTag(holder);
			// The listener is attached once per inflated row and reads the item from the keyed tag
			// that is set again on every bind.
			convertView.setOnClickListener(mListener);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HistoryItem data = (HistoryItem) getChild(groupPosition, childPosition);
		// When no item is found, the recycled row keeps whatever it showed before.
		if (data == null)
			return convertView;
		// Stored under a separate key so it does not overwrite the ViewHolder in the default tag;
		// the click listener reads it back from here.
		convertView.setTag(R.string.HistoryItem, data);
		holder.title.setText(data.getTitle());
		holder.url.setText(data.getUrl());
		holder.checkbox.setChecked(data.isSelected());
		
		return convertView;
	}

	static class ViewHolder {
		CustomFontTextView title;
		CustomFontTextView url;
		CheckBox checkbox;
		ImageView thumbnail;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The group position is converted to a bin because empty bins are not shown as groups.
		return mItemMap[groupPositionToBin(groupPosition)];
	}

	@Override
	public Object getGroup(int groupPosition) {
		Object o = "";
			int bin = groupPositionToBin(groupPosition);
			// Bins 0 to 3 have their own labels, and any later bin is labeled as older.
			switch (bin) {
			case 0:
				o = mContext.getResources().getString(
						R.string.today);
				break;
			case 1:
				o = mContext.getResources().getString(
						R.string.yesterday);
				break;
			case 2:
				o = mContext.getResources().getString(
						R.string.lastSevenDays);
				break;
			case 3:
				o = mContext.getResources().getString(
						R.string.lastMonth);
				break;
			default:
				o = mContext.getResources().getString(
						R.string.older);
				break;
			}
		return o;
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
	public View getGroupView(int groupPosition,
			boolean isExpanded,
			View convertView,
			ViewGroup parent) {
		CustomFontTextView textView = getGenericView();
		textView.setText(getGroup(groupPosition).toString());
		return textView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				// Any exception here, such as a row that has no item tag, is dropped and no
				// message is sent.
				HistoryItem data = (HistoryItem) view.getTag(R.string.HistoryItem);
				LightApp lapp = new LightApp();
				lapp.setTitle(data.getTitle());
				lapp.setLink(data.getUrl());
				Message msg = new Message();
				msg.what = Constants.ADD_LIGHTAPP_INFO;
				msg.obj = lapp;
				// Hands the site to the add-light-app screen through its static handler, with
				// ADD_LIGHTAPP_INFO as the message type.
				BrowserAddLightAppActivity.mHandler.sendMessage(msg);
			} catch (Exception e) {
			}
			
		}
	};
}
