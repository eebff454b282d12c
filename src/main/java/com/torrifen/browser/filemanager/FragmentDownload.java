/*
 * Lists web downloads from the application's download manager, running tasks first and then
 * completed ones, and lets the user open, pause or resume each one. Each row carries its task as a
 * view tag, so a click maps back to the task. Running and resumed tasks get a listener that
 * redraws the list on progress or state changes. In manage mode, set by the hosting activity, rows
 * show checkboxes that mark tasks as selected, and the activity's buttons delete either the
 * selected tasks or all of them through the download queue.
 */
package com.torrifen.browser.filemanager;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.torrifen.JWApp;
import com.torrifen.baseview.BaseFragment;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.downloader.DownloadInfo;
import com.torrifen.downloader.DownloadTask;
import com.torrifen.downloader.IDownloadStateListener;
import com.torrifen.downloader.webfiles.WebDownloadManager;
import com.torrifen.downloader.webfiles.WebDownloadQueue;
import com.torrifen.utils.Env;

import lordera.torrifen.speed.R;

import java.util.ArrayList;
import java.util.Iterator;

public class FragmentDownload extends BaseFragment {
	/**
	 * Read once in onActivityCreated; it chooses the list background and selector.
	 */
	protected boolean mNight = false;
	
	private ListView mListView;
	private DownloadAdapter mAdapter;
	/**
	 * One shared listener is attached to each running or resumed task and detached from all listed
	 * tasks in onDestroy.
	 */
	private DownloadListenerImpl mDownloadListener = new DownloadListenerImpl();
    private WebDownloadManager mWebManager;
	private WebDownloadQueue mWebQueue;
	
	/**
	 * When true, rows show checkboxes and a tap toggles selection instead of acting on the
	 * download.
	 */
	protected boolean mManageMode = false;

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The inflated view is kept across view recreation; on reuse it is detached from its old
		// parent first, when it still has one, because a view can have only one parent.
		if (mLayoutView == null) {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			mLayoutView = inflater.inflate(R.layout.fragment_web_download, container, false);
		} else if (mLayoutView.getParent() != null) {
			((ViewGroup) mLayoutView.getParent()).removeView(mLayoutView);
		}
		
		return mLayoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		mNight = WebConfig.getInstance().isNightMode();
		
		
		// mContext must be the JWApp instance or this cast throws. The queue and manager must be
		// set before initViews reads them.
		JWApp app = (JWApp)mContext;
		mWebQueue = app.getWebQueue();
		mWebManager = (WebDownloadManager) mWebQueue.getDownloadManager();
		
		initViews();
		initEvents();
	}

	public void onDestroy() {
		super.onDestroy();
		
		// Detaches the shared listener from every listed task so the tasks stop calling into this
		// fragment, then empties the list. The list is null when there were no tasks, because
		// setDatas ignores an empty list.
		ArrayList<DownloadTask> datas = mAdapter.getDatas();
		if (datas != null) {
			Iterator<DownloadTask> itor = datas.iterator();
			while (itor.hasNext()) {
				itor.next().removeAllListener();
			}
			datas.clear();
		}
	}

	public void initViews(){	
		mListView = (ListView) mLayoutView.findViewById(R.id.listview);
		
		mAdapter = new DownloadAdapter();
		ArrayList<DownloadTask> datas = new ArrayList<DownloadTask>();
		// Running tasks come first, so the first positions hold running tasks and the rest hold
		// completed ones.
		datas.addAll(mWebManager.getAllRunningTask());
		datas.addAll(mWebManager.getAllCompletedTask());
		
        // Only running tasks get the listener here; a paused task gets it when a tap resumes it.
        for (DownloadTask task : mWebManager.getAllRunningTask()) {
            task.addListener(mDownloadListener);
        }
		
		// setDatas ignores an empty list, which leaves the adapter with null data and zero rows.
		mAdapter.setDatas(datas);
		System.out.println("robingetdownloads datas here  "+datas.size());
		mListView.setAdapter(mAdapter);
		
		if(mNight){
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
			mListView.setSelector(R.drawable.weblist_press_selector_night);
		}else{
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent);
			mListView.setSelector(R.drawable.weblist_press_selector);		
		}
		
	}
	
	public void initEvents(){
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				handleOnClick(view);
			}
		});
	}
	
	private void handleOnClick(View v){
		try{
			if(mManageMode){
				// The task tag is set in getView; the untagged getTag returns the row's
				// ViewHolder.
				DownloadTask task = (DownloadTask) v.getTag(R.string.DownloadItem);
		    	ViewHolder holder = (ViewHolder) v.getTag();
		    	CheckBox checkbox = holder.checkbox;
		    	// Flips the checkbox and stores the new state on the task, which
		    	// deleteSelectedDownloads later reads.
		    	checkbox.setChecked(checkbox.isChecked() == false);
		    	task.setSelected(checkbox.isChecked());
	    	}else{
		    	DownloadTask task = (DownloadTask) v.getTag(R.string.DownloadItem);
		    	DownloadInfo info = task.getTaskInfo();
				// A finished download opens its file, a paused one is queued again and gets the
				// listener back, and a running one is paused. Other states ignore the tap.
				if(info.isSuccess()){
					Env.openFile(mActivity, info.getSavePath());
				}else if(info.isPaused()){
					mWebQueue.add(task);
					task.addListener(mDownloadListener);
				}else if(info.isDownloading()){
					mWebQueue.pause(task);
				}
	    	}
		}catch (Exception e) {
		}
	}
	
	public void setManageMode(boolean manageMode){
		mManageMode = manageMode;
		// Invalidating rebinds every row, so getView shows or hides the checkboxes for the new
		// mode.
		mAdapter.notifyDataSetInvalidated();
	}
	
	public void deleteSelectedDownloads(){
		ArrayList<DownloadTask> datas = mAdapter.getDatas();
		if (datas != null) {
			// Removal goes through the iterator so the list can shrink during the loop without a
			// ConcurrentModificationException.
			for (Iterator<DownloadTask> itor = datas.iterator(); itor.hasNext();) {
				DownloadTask task = itor.next();
				if(task.isSelected()){
					mWebQueue.delete(task.getId());
					itor.remove();
				}
			}
		}
		
		// 刷新数据
		mAdapter.notifyDataSetChanged();
	}
	
	public void clearDownloads(){
		ArrayList<DownloadTask> datas = mAdapter.getDatas();
		if (datas != null) {
			// Every listed task is deleted from the queue, selected or not, and then the list is
			// emptied.
			for (Iterator<DownloadTask> itor = datas.iterator(); itor.hasNext();) {
				DownloadTask task = itor.next();
				mWebQueue.delete(task.getId());
			}
			datas.clear();
		}
		
		// 刷新数据
		mAdapter.notifyDataSetChanged();
	}


	class DownloadAdapter extends BaseAdapter {

		private ArrayList<DownloadTask> mDatas;

		/**
		 * Keeps the caller's list itself, not a copy, so the fragment's later removals show up
		 * after a notify.
		 */
		public void setDatas(ArrayList<DownloadTask> datas) {

			// A null or empty list leaves the earlier data in place.
			if (datas == null || datas.isEmpty()) {
				return;
			}
			
			mDatas = datas;
			notifyDataSetChanged();
		}

		public ArrayList<DownloadTask> getDatas() {

			return mDatas;
		}

		@Override
		public int getCount() {

			return (mDatas == null) ? 0 : mDatas.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {		
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag,
			// while a reused row gets its holder back.
			if (convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.web_downloadfiles_row, null, false);
				holder.checkbox =  (CheckBox) convertView.findViewById(R.id.cb_fav);
				holder.icon = (CircularImageView) convertView.findViewById(R.id.iv_icon);
				holder.title = (CustomFontTextView) convertView.findViewById(R.id.tv_title);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.download_progress);
				holder.info = (CustomFontTextView)convertView.findViewById(R.id.tv_info);
				holder.state = (CustomFontTextView)convertView.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			if(mManageMode)
				holder.checkbox.setVisibility(View.VISIBLE);
			else 
				holder.checkbox.setVisibility(View.GONE);
				
			
			try{
				DownloadTask task = mDatas.get(position);
				// Set again on every bind, so a recycled row points at the task it now shows.
				convertView.setTag(R.string.DownloadItem, task);
				DownloadInfo info = task.getTaskInfo();
				holder.icon.setImageResource(ConvertFileExt2Resouce(Env.getExtensionName(info.getName())));
				holder.title.setText(info.getName());
				holder.checkbox.setChecked(task.isSelected());
				
				StringBuilder builder = new StringBuilder();
				// Shows bytes received over total size.
				builder.append(Formatter.formatFileSize(mContext, info.getRange())).append("/")
				        .append(Formatter.formatFileSize(mContext, info.getSize()));
				holder.info.setText(builder.toString());
				
				// Finished tasks hide the bar and show their start time; all others show a
				// percentage and a state text.
				if(info.isSuccess()){
					holder.progress.setVisibility(View.INVISIBLE);
					String date = Env.convertDateString(info.getStartTime());
					holder.state.setText(date);
				}else{
					// Percent of bytes received, e.g. 250 of 1000 gives 25; a size not yet known (0)
					// shows 0.
					int progress = info.getSize() > 0 ? (int)(100 * info.getRange() / info.getSize()) : 0;
					holder.progress.setVisibility(View.VISIBLE);
					holder.progress.setProgress(progress);
					String string =  getStateString(info.getState(), info.getSize(), info.getRange(),
	                        info.getLastRange());
					holder.state.setText(string);
				}
			}catch (Exception e) {
			}
			
			return convertView;
		}
		
        protected String getStateString(int state, long total, long current,
                long lastRange) {
            String string = "";
            // Maps state codes to text: 21 is paused, 19 waiting, 26 failed, and 20 the bytes
            // gained since lastRange with a "/s" suffix. Any other code gives an empty string.
            if(state == 21){
                string = mContext.getString(R.string.paused);
            }else if(state == 19){
                string = mContext.getString(R.string.waiting);
            }else if(state == 20){
                long increase = 0;
                // A current value not above lastRange yields 0, so the figure never goes negative;
                // e.g. current 5000 after lastRange 3000 gives 2000 bytes.
                if (current > lastRange) {
                    increase = current - lastRange;
                }
                string = Formatter.formatFileSize(mContext, increase) + "/s";
            }else if(state == 26){
                string = mContext.getString(R.string.download_failed);
            }
            
            return string;
        }
		
	}
	

    /**
     * Each callback except onStart invalidates the adapter, so rows are rebuilt from the tasks'
     * current info.
     */
    class DownloadListenerImpl implements IDownloadStateListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(long total, long current) {
        	mAdapter.notifyDataSetInvalidated();
        }

        @Override
        public void onSuccess(String fileName) {
        	mAdapter.notifyDataSetInvalidated();
        }

        @Override
        public void onFailure(int errorCode) {
        	mAdapter.notifyDataSetInvalidated();
        }

        @Override
        public void onPause() {
        	mAdapter.notifyDataSetInvalidated();
        }

        @Override
        public void onCancel() {
        	mAdapter.notifyDataSetInvalidated();
        }
        
    }
    
    /**
     * Row views are found once per inflated row and reused when the row is recycled.
     */
    static class ViewHolder{
		CircularImageView icon;
		CustomFontTextView title;
		CustomFontTextView info;
		CustomFontTextView state;
		ProgressBar progress;
		CheckBox checkbox;
	}

	/**
	 * Matches the extension case-insensitively, e.g. "MP4" gives the video icon and "pdf" falls
	 * through to the unknown-file icon.
	 */
	private static int ConvertFileExt2Resouce(String fileExt) {
		int resource = R.mipmap.ic_file_video;
		if (fileExt.equalsIgnoreCase("apk")) {
			resource = R.mipmap.ic_file_apk;
		} else if (fileExt.equalsIgnoreCase("avi")
				|| fileExt.equalsIgnoreCase("mp4")
				|| fileExt.equalsIgnoreCase("wmv")
				|| fileExt.equalsIgnoreCase("3gp")) {
			resource = R.mipmap.ic_file_video;
		} else if (fileExt.equalsIgnoreCase("mp3")
				|| fileExt.equalsIgnoreCase("wav")
				|| fileExt.equalsIgnoreCase("amr")
				|| fileExt.equalsIgnoreCase("ape")) {
			resource = R.mipmap.ic_file_music;
		} else if (fileExt.equalsIgnoreCase("jpg")
				|| fileExt.equalsIgnoreCase("jpeg")
				|| fileExt.equalsIgnoreCase("png")
				|| fileExt.equalsIgnoreCase("gif")) {
			resource = R.mipmap.ic_file_pic;
		} else if (fileExt.equalsIgnoreCase("doc")
				|| fileExt.equalsIgnoreCase("txt")
				|| fileExt.equalsIgnoreCase("docx")) {
			resource = R.mipmap.ic_file_video;
		} else if (fileExt.equalsIgnoreCase("rar")
				|| fileExt.equalsIgnoreCase("zip")) {
			resource = R.mipmap.ic_file_zip;
		} else {
			resource = R.mipmap.ic_file_unkown;
		}
		return resource;
	}
	
}
