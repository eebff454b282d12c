/*
 * Provides a collapsible card used as a navigation section: a top bar with icon, title, detail
 * text and arrow over a content area. Tapping the top bar hides a visible card and shows a hidden
 * one, notifying the NavOfBaseClickListener only when it expands. An overriding class fills the
 * icon, texts and content area through initView, which the constructor calls after the views are
 * found and before the card is attached.
 */
package com.torrifen.browser.website;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrifen.browser.view.CustomFontTextView;

import lordera.torrifen.speed.R;

public class NavOfBase extends LinearLayout {

    protected LayoutInflater mInflater;
    public Context mContext;
    private NavOfBaseClickListener mNavOfBaseClickListener;

    private ImageView iv_icon;
    private ImageView iv_arrow;
    private CustomFontTextView tv_title;
    private CustomFontTextView tv_detailinfo;
    private LinearLayout layout_cardview;
    private LinearLayout layout_topbar;


    private LinearLayout mBaseView;

    public NavOfBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(getContext());


        // Inflated with no parent, so the layout parameters are set explicitly further down before
        // the view is attached.
        mBaseView = (LinearLayout) mInflater.inflate(R.layout.website_nav_base, null, false);
        iv_icon = (ImageView)mBaseView.findViewById(R.id.iv_icon);
        iv_arrow = (ImageView)mBaseView.findViewById(R.id.iv_arrow);
        tv_title = (CustomFontTextView)mBaseView.findViewById(R.id.tv_title);
        tv_detailinfo = (CustomFontTextView)mBaseView.findViewById(R.id.tv_detailinfo);
        layout_cardview = (LinearLayout)mBaseView.findViewById(R.id.layout_cardview);
        layout_topbar = (LinearLayout)mBaseView.findViewById(R.id.layout_topbar);

        layout_topbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing uses GONE so the card takes no space; the arrow icon is swapped to
                // show which action the next tap will perform.
                if(layout_cardview.getVisibility()==View.VISIBLE){
                    layout_cardview.setVisibility(View.GONE);
                    iv_arrow.setImageResource(R.mipmap.nav_arrow_down);
                }
                else{
                    // The listener fires before the card becomes visible, so it can fill or
                    // refresh the content first.
                    if(mNavOfBaseClickListener!=null)
                        mNavOfBaseClickListener.onClick();
                    layout_cardview.setVisibility(View.VISIBLE);
                    iv_arrow.setImageResource(R.mipmap.nav_arrow_up);
                }
            }
        });

        // Runs inside the constructor, so in an overriding class, fields with initializers are not
        // yet assigned when this is called.
        initView(iv_icon, tv_title, tv_detailinfo, layout_cardview);


        // 设置属性
        RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mBaseView.setLayoutParams(params);

        addView(mBaseView);
    }

    /**
     * Empty hook; an override receives the header views and the card container to populate.
     */
    public void initView(ImageView iv_icon, CustomFontTextView tv_title, CustomFontTextView tv_detailinfo, LinearLayout layout_cardview){

    }



    /**
     * Changes only this container's background; the header and card contents keep their own
     * styling.
     */
    public void setNightMode(boolean isNightModel){
        if(isNightModel){
            this.setBackgroundResource(R.drawable.bg_website_round_night);
        }else{
            this.setBackgroundResource(R.drawable.bg_website_round);
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one, and null disables the expand
     * notification.
     */
    public void setClickListenr(NavOfBaseClickListener navOfBaseClickListener){
        mNavOfBaseClickListener = navOfBaseClickListener;
    }
}
