package com.torrifen.browser.bookmarkhistory;

import android.content.Context;

import com.dalritec.DatabaseHandler;
import com.dalritec.pojo.HistoryItem;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Records a page visit: inserts a new history row, or bumps the open count and date of an existing
 * one.
 */
public class HistoryUpdater implements Runnable {

	/**
	 * 90 is the count of max history records.
	 * */
	public static final int MAX_HISTORY = 90;
	private Context mContext;
	private String mTitle;
	private String mUrl;
	private String mOriginalUrl;
	private DatabaseHandler DB;
	public HistoryUpdater(Context context, String title,String url,String originalUrl) {
		mContext = context;
		mTitle = title;
		mUrl = url;
		mOriginalUrl = originalUrl;
		DB =new  DatabaseHandler(context);
		System.out.println("herrrererer checking title  " + title);
		System.out.println("herrrererer checking url  " + url);
	}
	@Override
	public void run() {
		// Rows are matched by mUrl alone; mOriginalUrl is stored but never read.
		HistoryItem historyItem = DB.get_Single_History(mUrl);
		//check if a recored is already in the list of history
		if (historyItem==null)
		{
			// A first visit starts the open count at 1.
			DB.insertHistory(new HistoryItem(mTitle, mUrl, new Date().getTime(), null, 1L));
			
		}
		//not first time in history
		else 
		{
		long start=historyItem.getDate();//previous date
	final long diff = new Date().getTime() - start;//time since previous visit
		// Visits more than 4 whole seconds apart count again; a reload 3 seconds after the last
		// visit (diff 3000 ms) leaves the row unchanged.
		if (TimeUnit.MILLISECONDS.toSeconds(diff)>4)
		{
			long count = historyItem.getMopenCount();
			count=count+1;
			DB.updateTitleDateHistory(historyItem.getId(),mTitle, new Date().getTime(), count);
		}
		}
		
	}

}
