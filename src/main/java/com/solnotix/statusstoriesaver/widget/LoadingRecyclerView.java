package com.solnotix.statusstoriesaver.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Custom recycler view for handling endless load on scrolling
 */
public class LoadingRecyclerView extends RecyclerView {
    /**
     * Set when load-more fires and cleared only by resetLoading, so the listener fires once per
     * batch.
     */
    private boolean loading;
    /**
     * Extra items added to the last visible position when checking whether to fire.
     */
    private int threshold = 2;
    private OnLoadMoreListener listener;
    private boolean isGrid = false;

    public LoadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoadingRecyclerView(Context context) {
        super(context);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        final int totalItemCount, lastVisibleItem;

        if (isGrid) {
            // Grid mode needs a LoadingGridLayoutManager, or this cast throws ClassCastException.
            totalItemCount = ((LoadingGridLayoutManager) getLayoutManager()).getItemCount();
            lastVisibleItem = ((LoadingGridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else {
            // Without grid mode, the layout manager must be a LoadingLinearLayoutManager.
            totalItemCount = ((LoadingLinearLayoutManager) getLayoutManager()).getItemCount();
            lastVisibleItem = ((LoadingLinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        }

        // Never fires while the list is empty.
        if (totalItemCount == 0) {
            return;
        }

        // Fires when the item count is at most the last visible position plus threshold. With
        // position 5 and threshold 2, counts 1 to 7 fire.
        if (loading || totalItemCount > lastVisibleItem + threshold) {

        } else {
            if (listener != null) {
                listener.onLoadMore();
            }
            // Set even with no listener, so a listener set later will not fire until resetLoading.
            loading = true;
        }
    }


    /**
     * Must match the layout manager type set on this view, because the scroll handler casts to it.
     */
    public void setIs_grid(boolean is_grid) {
        this.isGrid = is_grid;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Call after the new data is in, so the next scroll can fire load-more again.
     */
    public void resetLoading() {
        loading = false;
    }
}
