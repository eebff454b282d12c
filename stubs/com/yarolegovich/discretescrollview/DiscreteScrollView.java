// Stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview), which is not served here: a horizontal
// RecyclerView that centres and snaps to one item, reports the current item and lets a transformer style items.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    private LinearLayoutManager mLayoutManager;
    private DiscreteScrollItemTransformer mTransformer;
    private final List<OnItemChangedListener<?>> mItemChangedListeners = new ArrayList<OnItemChangedListener<?>>();
    private int mCurrent = NO_POSITION;
    private int mNotified = NO_POSITION;

    public DiscreteScrollView(Context context) {
        super(context);
        init();
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiscreteScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // The library throws when any other layout manager is set; this stub does not override
        // setLayoutManager, so another one can replace this.
        setLayoutManager(mLayoutManager);
        setClipToPadding(false);
        // LinearSnapHelper lets a fling pass several items, where the library moves one item per
        // fling by default.
        new LinearSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyTransform();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    updateCurrentItem();
                }
            }
        });
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        mTransformer = transformer;
        applyTransform();
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        mItemChangedListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    @Override
    public void scrollToPosition(int position) {
        stopScroll();
        mCurrent = position;
        // with side padding of half the free width, offset 0 puts the item in the centre
        mLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyTransform();
        if (getChildCount() == 0) {
            return;
        }
        final int side = Math.max(0, (getWidth() - getChildAt(0).getWidth()) / 2);
        post(new Runnable() {
            @Override
            public void run() {
                if (side != getPaddingLeft() || side != getPaddingRight()) {
                    setPadding(side, getPaddingTop(), side, getPaddingBottom());
                    mLayoutManager.scrollToPositionWithOffset(Math.max(mCurrent, 0), 0);
                } else if (getScrollState() == SCROLL_STATE_IDLE) {
                    updateCurrentItem();
                }
            }
        });
    }

    private View centreChild() {
        int centre = getWidth() / 2;
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - centre);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void updateCurrentItem() {
        View child = centreChild();
        int position = child == null ? NO_POSITION : getChildAdapterPosition(child);
        if (position == NO_POSITION) {
            return;
        }
        mCurrent = position;
        if (position != mNotified) {
            mNotified = position;
            ViewHolder holder = getChildViewHolder(child);
            for (OnItemChangedListener listener : new ArrayList<OnItemChangedListener<?>>(mItemChangedListeners)) {
                listener.onCurrentItemChanged(holder, position);
            }
        }
    }

    private void applyTransform() {
        if (mTransformer == null) {
            return;
        }
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float width = Math.max(1, child.getWidth());
            float position = ((child.getLeft() + child.getRight()) / 2f - centre) / width;
            mTransformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
        }
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }
}
