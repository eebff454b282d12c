/*
 * Builds a bottom-sheet list of search engines from which the user picks one. The caller builds it
 * with the constructor, supplies engine entries through setDatas, and attaches a BottomView with
 * setBottomView before any row can be tapped. SearchEngineAdapter draws each entry from the shared
 * mDatas list with its name, a check mark against the engine read from WebConfig at construction,
 * and an asset icon. A tap stores the chosen name back into WebConfig, closes the BottomView and
 * passes the name to the registered listener, if there is one.
 */
package com.torrifen.browser.dlg;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torrifen.baseview.BottomView;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.navigate.SearchEngine;
import com.torrifen.utils.Env;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

public class DlgWebSearchEngine
{
    protected View mRootView;
    protected BottomView mBottomView;
    protected boolean mNight;
    protected WebConfig mWebConfig;
    protected Context mContext;
    private ListView mListView;
    protected ArrayList<SearchEngine> mDatas;
    private SearchEngineAdapter mAdapter;
    /**
     * Engine name read from WebConfig once in the constructor; the adapter checks the row whose
     * name equals it, and a later tap writes to WebConfig but leaves this field unchanged.
     */
    protected String mSearchEngine;
    public DlgWebSearchEngine(Context context, boolean night)
    {
        mContext = context;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.dlg_web_searchengine,null);
        mWebConfig = WebConfig.getInstance();
        mSearchEngine = mWebConfig.getSearchEngineEx();
        mNight = night;
        // List owned by this dialog that setDatas copies into, so later changes to the caller's
        // list do not reach the adapter.
        mDatas = new ArrayList<SearchEngine>();
        // initViews must run first, because initEvents attaches the adapter to the mListView that
        // initViews looks up.
        initViews();
        initEvents();
    }

    public void initViews()
    {
        mListView = (ListView)mRootView.findViewById(R.id.listview);
        if (mNight) {
            mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu_night);
        } else {
            mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long ids) {
                // Positions at or past the end of the list are ignored.
                if(mDatas != null && pos < mDatas.size()) {
                    String engine = mDatas.get(pos).getSearchEngineName();
                    mWebConfig.setSearchEngineEx(engine);
                    // mBottomView is only set through setBottomView, so that must have been called
                    // before the list can be tapped.
                    mBottomView.dismissBottomView();
                    if (mListener != null) {
                        mListener.onSearchEngineChanged(engine);
                    }
                }
            }
        });
    }

    public void initEvents(){
        mAdapter= new SearchEngineAdapter();
        mListView.setAdapter(mAdapter);
    }
    
    public final View getRootView(){
        return mRootView;
    }

    public final void setBottomView(BottomView vw) {
        mBottomView = vw;
    }

    public void setDatas(ArrayList<SearchEngine> datas) {
        // A null list is ignored and keeps the current entries; a non-null one replaces all of
        // them and redraws the rows.
        if (datas != null) {
            mDatas.clear();
            mDatas.addAll(datas);
            mAdapter.notifyDataSetChanged();
        }
    }


    static class ViewHolder
    {
        ImageView logo;
        CheckedTextView choiceText;
    }

    class SearchEngineAdapter extends BaseAdapter
    {

        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder vh = null;
            // Rows are inflated once and then recycled; the ViewHolder kept as the tag avoids
            // repeating findViewById on every redraw.
            if (v == null) {
                vh = new ViewHolder();
                v = LayoutInflater.from(mContext).inflate(R.layout.choice_searchengine_row, null, false);
                vh.logo = (ImageView) v.findViewById(R.id.dialog_search_engine_logo);
                vh.choiceText = (CheckedTextView) v.findViewById(R.id.dialog_search_engine_choice_text);
                v.setTag(vh);
            }
            else {
                vh = (ViewHolder) v.getTag();
            }
            if(mDatas != null && position < mDatas.size()) {
                SearchEngine engine = mDatas.get(position);
                String name = engine.getSearchEngineName();
                vh.choiceText.setText(name);
                // Recycled rows must also be unchecked when they are not the current engine
                vh.choiceText.setChecked(mSearchEngine.equals(name));
                String iconpath = engine.getSearchIcon();
                if (iconpath.startsWith("assets://")) {
                    Bitmap img = Env.getBimapFromAsserts(mContext, iconpath.substring(9));
                    vh.logo.setImageBitmap(img);
                }
            }
            return v;
        }
    }

    /**
     * Optional; when it is null, a selection is still saved to WebConfig but no caller is
     * notified.
     */
    ISearchEngineChangeListener mListener;
    public void setSearchEngineChangeListener(ISearchEngineChangeListener listener) {
        this.mListener = listener;
    }
    public interface ISearchEngineChangeListener {
        public void onSearchEngineChanged(String engine);
    }
}
