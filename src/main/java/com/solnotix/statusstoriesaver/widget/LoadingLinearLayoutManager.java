/*
 * Linear layout manager that LoadingRecyclerView casts its layout manager to when grid mode is
 * off. It turns off predictive item animations.
 */
package com.solnotix.statusstoriesaver.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

/**
 * Linear layout manager used by the loading recycler view
 */
public class LoadingLinearLayoutManager extends LinearLayoutManager {
    public LoadingLinearLayoutManager(Context context) {
        super(context);
    }

    public LoadingLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * With false, RecyclerView skips the predictive pre-layout pass when rows are inserted or
     * removed.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
