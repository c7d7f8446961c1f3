package com.solnotix.statusstoriesaver.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear layout manager for recycler view with disabled vertical scroll
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    /**
     * Uses the default orientation of the parent constructor.
     */
    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
