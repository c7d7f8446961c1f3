package com.solnotix.statusstoriesaver.widget;

/**
 * Custom listener for loading more data for scrolling through recycler view
 */
public interface OnLoadMoreListener {
    /**
     * Called when the list scrolls near the end; call resetLoading after loading so it can fire
     * again.
     */
    void onLoadMore();
}
