package com.solnotix.statusstoriesaver.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout manager for recycler view with disabled vertical scroll
 */
public class CustomGridLayoutManager extends GridLayoutManager {
    /**
     * Creates a grid with the given number of columns.
     */
    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
