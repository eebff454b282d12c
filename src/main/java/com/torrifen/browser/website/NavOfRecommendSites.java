/*
 * Builds a grid of recommended websites, five cells per row, where each cell shows a site name
 * with its icon above it. initRowView throws away all rows and inflates new ones from mDatas. It
 * resets every cell, then fills the cells that have an entry; setData attaches the shared
 * listeners and stores the Website as the cell's tag. Icons come from bundled assets or over HTTP
 * through the app's image loader, and both paths round the bitmap's corners and size it to the
 * icon dimensions. Listeners are attached only while rows are built, so setClickListenr has to run
 * before the data is set.
 */
package com.torrifen.browser.website;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torrifen.JWApp;
import com.torrifen.browser.utils.ImageLoader;
import com.torrifen.browser.view.CustomFontTextView;

import lordera.torrifen.speed.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class NavOfRecommendSites extends LinearLayout {

	private ArrayList<CustomFontTextView> mWebSiteItems;
	protected ArrayList<Website> mDatas;
	protected LayoutInflater mInflater;
	protected CustomFontTextView mTvMore;
	protected Context mContext;
	protected View.OnLongClickListener mLongClickListener;
	protected View.OnClickListener mClickListener;
	protected float roundPx = 15;

	protected ImageLoader mImageLoader;

	private AssetManager mAssetManager;
	private WebsitesManager mWebsitesManager;

	/**
	 * Both icon sizes are read from dimens in the constructor, and every drawable put on a cell
	 * uses them as its bounds.
	 */
	private int mIconWidth = 0;
	private int mIconHeight = 0;
	Drawable mDefaultDrawable;

	/**
	 * The image loader hands back the cell that was passed to displayWebsiteImage, so each
	 * callback casts the view back to a CustomFontTextView.
	 */
	ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			CustomFontTextView tv = (CustomFontTextView) view;
			// A failed download falls back to the one shared default drawable, whose bounds were
			// set once in the constructor.
			tv.setCompoundDrawables(null, mDefaultDrawable, null, null);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			CustomFontTextView tv = (CustomFontTextView) view;

			// The downloaded bitmap gets the same corner rounding as asset icons and is then sized
			// to the icon bounds before it replaces the cell's top drawable.
			Drawable drawable = new BitmapDrawable(mContext.getResources(), getRoundedCornerBitmap(loadedImage));
			drawable.setBounds(0, 0, mIconWidth, mIconHeight);

			tv.setCompoundDrawables(null, drawable, null, null);

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}

	};

	public NavOfRecommendSites(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The view keeps the application context rather than the one it was given, and the cast
		// below throws ClassCastException unless the application is a JWApp.
		mContext = context.getApplicationContext();
		mAssetManager = context.getAssets();
		mImageLoader = ((JWApp) mContext).getImageLoader();

		mInflater = LayoutInflater.from(mContext);

		mIconWidth = (int) mContext.getResources().getDimension(R.dimen.website_icon_width);
		mIconHeight = (int) mContext.getResources().getDimension(R.dimen.website_icon_height);

		mDefaultDrawable = mContext.getResources().getDrawable(R.mipmap.ic_default_earth);
		mDefaultDrawable.setBounds(0, 0, mIconWidth, mIconHeight);

		mWebSiteItems = new ArrayList<CustomFontTextView>(20);
		mWebsitesManager = new WebsitesManager(context);

	}

	public void setNightMode(boolean nightMode) {

	}

	/**
	 * The list is read from mWebsitesManager, and the grid is then rebuilt from it.
	 */
	public void setDatas(ArrayList<Website> datas) {

		mDatas = mWebsitesManager.getWebsites();
		initRowView();
	}

	/**
	 * A null or empty list leaves the grid untouched; otherwise the entries are appended, or
	 * adopted when no list is held yet, and every row is rebuilt.
	 */
	public void addDatas(ArrayList<Website> datas) {

		if (datas == null || datas.isEmpty()) {
			return;
		}

		if (mDatas != null) {

			mDatas.addAll(datas);

		} else {

			mDatas = datas;
		}

		initRowView();

	}

	public void setClickListenr(View.OnClickListener clickListener, View.OnLongClickListener mLongClickListener) {
		this.mClickListener = clickListener;
		this.mLongClickListener = mLongClickListener;
	}

	private void initRowView() {

		// Each rebuild clears the old rows and the cell list, so mWebSiteItems always holds
		// exactly the cells now shown, in row-major order.
		removeAllViews();
		mWebSiteItems.clear();

		int dataSize = mDatas == null ? 0 : mDatas.size();
		// The row count rounds up: 12 sites give 12/5 = 2 plus 1 for the remainder of 2, which
		// makes 3 rows.
		int rowSize = dataSize / 5 + (dataSize % 5 > 0 ? 1 : 0);

		for (int i = 0; i < rowSize; i++) {

			View convertView = mInflater.inflate(R.layout.website_recommand_row, null, false);

			CustomFontTextView tv_item0 = (CustomFontTextView) convertView.findViewById(R.id.tv_item0);
			CustomFontTextView tv_item1 = (CustomFontTextView) convertView.findViewById(R.id.tv_item1);
			CustomFontTextView tv_item2 = (CustomFontTextView) convertView.findViewById(R.id.tv_item2);
			CustomFontTextView tv_item3 = (CustomFontTextView) convertView.findViewById(R.id.tv_item3);
			CustomFontTextView tv_item4 = (CustomFontTextView) convertView.findViewById(R.id.tv_item4);
			mWebSiteItems.add(tv_item0);
			mWebSiteItems.add(tv_item1);
			mWebSiteItems.add(tv_item2);
			mWebSiteItems.add(tv_item3);
			mWebSiteItems.add(tv_item4);

			// 初始化
			resetData(tv_item0);
			resetData(tv_item1);
			resetData(tv_item2);
			resetData(tv_item3);
			resetData(tv_item4);

			Website info;
			// Row i covers list indexes i*5 to i*5+4; with 12 sites, row 2 covers 10 to 14, so
			// only its first two cells are filled.
			int pos_a = (i * 5);
			int pos_b = (i * 5) + 1;
			int pos_c = (i * 5) + 2;
			int pos_d = (i * 5) + 3;
			int pos_e = (i * 5) + 4;

			// A cell whose index is past the end keeps the empty, disabled state set by resetData.
			if (pos_a < dataSize) {
				info = mDatas.get(pos_a);
				setData(tv_item0, info);
			}

			if (pos_b < dataSize) {
				info = mDatas.get(pos_b);
				setData(tv_item1, info);
			}

			if (pos_c < dataSize) {
				info = mDatas.get(pos_c);
				setData(tv_item2, info);
			}

			if (pos_d < dataSize) {
				info = mDatas.get(pos_d);
				setData(tv_item3, info);
			}

			if (pos_e < dataSize) {
				info = mDatas.get(pos_e);
				setData(tv_item4, info);
			}

			addView(convertView);

		}

	}

	/**
	 * Listeners are set only when present, so a cell built before setClickListenr runs does not
	 * respond to clicks.
	 */
	private void setData(CustomFontTextView tv, Website wdata) {

		if (mClickListener != null) {
			tv.setOnClickListener(mClickListener);
		}

		if (mLongClickListener != null) {
			tv.setOnLongClickListener(mLongClickListener);
		}

		tv.setEnabled(true);
		// The Website stored in the tag lets the shared listeners tell which site was tapped.
		tv.setTag(wdata);
		tv.setText(wdata.getName());

		loadImage(tv, wdata.getIcon());

	}

	private void resetData(CustomFontTextView tv) {
		tv.setText("");
		tv.setEnabled(false);

	}

	private void loadImage(CustomFontTextView tv, String imgurl) {

		// A null icon leaves the cell's current drawable in place, and a string that starts with
		// neither prefix is ignored too.
		if (imgurl == null)
			return;

		// An asset icon is decoded at once on the calling thread; a network icon is loaded later
		// and delivered to mImageLoadingListener.
		if (imgurl.startsWith("websiteimg")) {
			Drawable drawable = getAssetsDrawable(mContext, imgurl);
			drawable.setBounds(0, 0, mIconWidth, mIconHeight);
			tv.setCompoundDrawables(null, drawable, null, null);
		} else if (imgurl.startsWith("http")) {

			mImageLoader.displayWebsiteImage(tv, imgurl, mImageLoadingListener);

		}

	}

	/**
	 * @Description: 图片变圆角
	 */
	public Drawable getAssetsDrawable(Context context, String fileName) {
		InputStream is = null;

		// Any failure while opening or decoding the asset returns the shared default drawable, and
		// the finally block still closes the stream while ignoring any error from closing it.
		try {
			is = mAssetManager.open(fileName);
			Bitmap mBitmap = BitmapFactory.decodeStream(is);
			mBitmap = getRoundedCornerBitmap(mBitmap);
			return new BitmapDrawable(mContext.getResources(), mBitmap);
		} catch (Exception exception) {
			return mDefaultDrawable;
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
		}
	}

	/**
	 * A copy of the bitmap is drawn into a new ARGB_8888 bitmap of the same size, clipped to a
	 * rounded rectangle whose corner radius is roundPx.
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {

		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// The grey rounded rectangle acts only as a mask: a 100x80 bitmap gives a mask of
		// 0,0,100,80 with 15 px corner radii.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps each source pixel only where the mask is opaque, so the corners outside the
		// rounded rectangle come out transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

}
