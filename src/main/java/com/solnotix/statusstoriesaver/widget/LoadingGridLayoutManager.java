/*
 * Grid layout manager that LoadingRecyclerView casts its layout manager to in grid mode. It turns
 * off predictive item animations.
 */
package com.solnotix.statusstoriesaver.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * Grid layout manager used by the loading recycler view
 */
public class LoadingGridLayoutManager extends GridLayoutManager {
    public LoadingGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LoadingGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returning false makes RecyclerView skip the predictive pre-layout pass when rows such as the
     * loading entry are added or removed.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
