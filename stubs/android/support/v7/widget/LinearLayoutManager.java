// A small working replacement for the support library's LinearLayoutManager: a vertical,
// one-column arrangement for RecyclerView, which does the measuring and placing itself.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LinearLayoutManager {
    // The list this manager arranges; set by RecyclerView.setLayoutManager.
    RecyclerView recyclerView;

    public LinearLayoutManager(Context context) {
    }

    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    // Whether the list scrolls vertically.
    public boolean canScrollVertically() {
        // Always true here; the library's is false for a horizontal manager.
        return true;
    }

    // Nothing in this replacement reads it.
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }

    // The number of items the list holds.
    public int getItemCount() {
        return recyclerView == null ? 0 : recyclerView.itemCount();
    }

    // The adapter position of the last item at least partly in view, or -1.
    public int findLastVisibleItemPosition() {
        return recyclerView == null ? -1 : recyclerView.lastVisiblePosition();
    }

    // Columns per row.
    int spans() {
        return 1;
    }
}
