// A small working replacement for the support library's GridLayoutManager: rows of
// equal-width cells, spanCount to a row.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // A span count below 1 becomes 1 here; the library throws instead.
        this.spanCount = Math.max(1, spanCount);
    }

    // No span count attribute is read here, so a manager built this way has one column.
    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.spanCount = 1;
    }

    @Override
    int spans() {
        return spanCount;
    }
}
