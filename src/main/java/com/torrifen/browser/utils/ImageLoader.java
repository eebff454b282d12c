/*
 * Wraps the Universal Image Loader singleton: the constructor configures and initialises it, then
 * builds three display option sets that differ only in their placeholder image. Each display
 * method passes one of those option sets to the shared loader. displayWebsiteImage targets a text
 * view and leaves the loaded image to the caller's listener.
 */
package com.torrifen.browser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torrifen.browser.view.CustomFontTextView;

import lordera.torrifen.speed.R;

public class ImageLoader {

	
	private Context mContext;
	private ImageLoaderConfiguration config;
	private com.nostra13.universalimageloader.core.ImageLoader mImageLoader;

	protected DisplayImageOptions mOtherImgOptions;
	protected DisplayImageOptions mWebsiteImageOptions;
	protected DisplayImageOptions mSpecialOptions;

	public ImageLoader(Context context) {
		mContext = context;

		// Memory cache limited to an eighth of the currently free heap.
		int memsize = (int)(Runtime.getRuntime().freeMemory()/8);
		// The cache size comes from the heap free at construction time, not the maximum:
		// 16,000,000 free bytes gives a 2,000,000-byte LRU cache. LIFO loads the newest requests
		// first, the disk cache holds 50 MiB (52,428,800 bytes), and files are named by MD5.
		config = new ImageLoaderConfiguration.Builder(context)
				.memoryCache(new LruMemoryCache(memsize))
				.memoryCacheSize(memsize).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		mImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		mImageLoader.init(config);
			// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. resetViewBeforeLoading
			// clears a view's previous image, and the same placeholder covers empty, loading and
			// failed loads.
			mOtherImgOptions = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true).cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.mipmap.ic_default)
					.showImageOnLoading(R.mipmap.ic_default)
					.showImageOnFail(R.mipmap.ic_default)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			mSpecialOptions = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true).cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.mipmap.special_default_img)
					.showImageOnLoading(R.mipmap.special_default_img)
					.showImageOnFail(R.mipmap.special_default_img)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			mWebsiteImageOptions = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true).cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.mipmap.website_default_img)
					.showImageOnLoading(R.mipmap.website_default_img)
					.showImageOnFail(R.mipmap.website_default_img)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	public void displayDefaultImage(ImageView v, String Url) {
		mImageLoader.displayImage(Url, v, mOtherImgOptions);
	}
	
	public void displaySpecialImg(ImageView imgIcon, String url) {
		mImageLoader.displayImage(url, imgIcon, mSpecialOptions);
	}

	public void displayWebsiteImage(CustomFontTextView textView, String url, ImageLoadingListener listener){
		// Both overrides only log, so nothing is drawn into the text view; the listener receives
		// the loading callbacks and the loaded bitmap.
		mImageLoader.displayImage(url, new ViewAware(textView) {
			@Override
			protected void setImageDrawableInto(Drawable drawable, View view) {
				Log.i("tomvale", "setImageDrawableInto");
			}
			@Override
			protected void setImageBitmapInto(Bitmap bitmap, View view) {
				Log.i("tomvale", "setImageBitMapInto");
			}
		}, mWebsiteImageOptions, listener);
	}
}
