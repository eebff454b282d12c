/*
 * GridView whose items are reordered by dragging. dispatchTouchEvent records the pressed position
 * and schedules mLongPressRunnable after the long-press timeout. Moving past the touch slop
 * cancels it. When the runnable fires, it snapshots the item into a bitmap, sets mDragging,
 * cancels the item's own press, and tells the adapter to shake and hide that item. While dragging,
 * each move redraws the bitmap in dispatchDraw and calls swapItem, which reorders through the
 * adapter. Release or cancel calls onStopDrag. Dragging works only when the adapter is a
 * DragGridBaseAdapter.
 */
package com.torrifen.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose items are reordered by dragging: a long press starts the adapter's shake (edit)
 * mode and lifts the item, which follows the finger and swaps places with the item under it.
 */
public class DragGridView extends GridView {

	/**
	 * Null for any other adapter; the long-press runnable then does nothing.
	 */
	private DragGridBaseAdapter mDragAdapter;
	private final int mTouchSlop;
	private final Paint mDragPaint = new Paint();
	private int mDownX, mDownY, mTouchX, mTouchY;
	/**
	 * Finger position inside the item at the press. For a press at (150, 320) on an item whose
	 * left is 100 and top is 300, the offset is (50, 20), so the bitmap keeps that point under the
	 * finger.
	 */
	private int mDragOffsetX, mDragOffsetY;
	/**
	 * Adapter position of the lifted item; swapItem moves it along with the item.
	 */
	private int mDragPosition = INVALID_POSITION;
	private boolean mDragging;
	private Bitmap mDragBitmap;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDragPaint.setAlpha(200);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mDragAdapter = adapter instanceof DragGridBaseAdapter ? (DragGridBaseAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Inside a scrolling parent the grid shows all its rows instead of scrolling by itself.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds in its 30 size bits,
			// so AT_MOST with it lets GridView measure all rows.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private final Runnable mLongPressRunnable = new Runnable() {
		@Override
		public void run() {
			// setViewPagerScrolled(false) on ACTION_DOWN clears the flag, so only a scroll
			// reported after this press stops the drag.
			if (mDragAdapter == null || mDragAdapter.isViewPagerScrolled()) return;
			// Outside shake mode the last item is the Add button, which does not move.
			if (!mDragAdapter.isShake() && mDragPosition == mDragAdapter.getAdapterCount() - 1) return;
			// getChildAt counts visible children only: position 10 with first visible position 8
			// is child 2.
			View item = getChildAt(mDragPosition - getFirstVisiblePosition());
			// createBitmap throws on a zero width or height.
			if (item == null || item.getWidth() == 0 || item.getHeight() == 0) return;
			mDragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
			item.draw(new Canvas(mDragBitmap));
			mDragOffsetX = mDownX - item.getLeft();
			mDragOffsetY = mDownY - item.getTop();
			mTouchX = mDownX;
			mTouchY = mDownY;
			mDragging = true;
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
			// The item's own press and click end here.
			MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
			// The superclass is called because this class's dispatchTouchEvent would see
			// ACTION_CANCEL with mDragging true and end the drag just started.
			DragGridView.super.dispatchTouchEvent(cancel);
			cancel.recycle();
			mDragAdapter.startShake();
			mDragAdapter.setHideItem(mDragPosition);
			invalidate();
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = x;
				mDownY = y;
				mDragPosition = pointToPosition(x, y);
				if (mDragAdapter != null) mDragAdapter.setViewPagerScrolled(false);
				if (mDragPosition != INVALID_POSITION) {
					postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDragging) {
					mTouchX = x;
					mTouchY = y;
					swapItem(x, y);
					invalidate();
					// Consumed so the grid does not scroll under the dragged item.
					return true;
				}
				if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
					removeCallbacks(mLongPressRunnable);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(mLongPressRunnable);
				if (mDragging) {
					onStopDrag();
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void swapItem(int x, int y) {
		int position = pointToPosition(x, y);
		// Swaps only onto another item whose position is below getAdapterCount.
		if (position != INVALID_POSITION && position != mDragPosition && position < mDragAdapter.getAdapterCount()) {
			mDragAdapter.reorderItems(mDragPosition, position);
			mDragAdapter.setHideItem(position);
			mDragPosition = position;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragging && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mTouchX - mDragOffsetX, mTouchY - mDragOffsetY, mDragPaint);
		}
	}

	/**
	 * Drops the lifted item where it is; the adapter keeps its shake mode.
	 */
	public void onStopDrag() {
		removeCallbacks(mLongPressRunnable);
		// The hidden item is restored only if a drag was under way.
		boolean wasDragging = mDragging;
		mDragging = false;
		mDragBitmap = null;
		if (wasDragging && mDragAdapter != null) {
			mDragAdapter.setHideItem(-1);
		}
		invalidate();
	}
}
