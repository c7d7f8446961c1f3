// A small working replacement for the support library's RecyclerView: it does not recycle.
// On every change it creates and binds a holder for each adapter item, lays the item views
// out in rows (one column, or the grid manager's span count) and scrolls them vertically.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    private Adapter adapter;
    private LinearLayoutManager layoutManager;
    private final List<ViewHolder> holders = new ArrayList<>();

    // Top of each row and the total height of the rows, from the last measure.
    private int[] rowTops = new int[0];
    private int contentHeight;
    private int scrollOffset;

    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null && this.adapter.recyclerView == this) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        scrollOffset = 0;
        rebuild();
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        if (this.layoutManager != null) {
            this.layoutManager.recyclerView = null;
        }
        this.layoutManager = layoutManager;
        if (layoutManager != null) {
            layoutManager.recyclerView = this;
        }
        requestLayout();
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    // Called after each scroll with the distance moved.
    public void onScrolled(int dx, int dy) {
    }

    int itemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private int spans() {
        // With no layout manager this stub still lays the items out in one column; the library
        // skips layout and shows no items.
        return layoutManager == null ? 1 : layoutManager.spans();
    }

    private boolean scrolls() {
        return layoutManager == null || layoutManager.canScrollVertically();
    }

    // Creates, binds and adds a holder for every item of the adapter.
    @SuppressWarnings("unchecked")
    void rebuild() {
        // Every change drops all views and builds a holder for each item, whether it is visible or
        // not; the library creates only the holders in view and reuses them.
        removeAllViews();
        holders.clear();
        int count = itemCount();
        for (int i = 0; i < count; i++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
            addView(holder.itemView);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int spans = spans();
        int cellWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight()) / spans;
        int cellSpec = MeasureSpec.makeMeasureSpec(cellWidth,
                widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);

        int count = getChildCount();
        int rows = (count + spans - 1) / spans;
        rowTops = new int[rows];
        int top = 0;
        int widest = 0;
        for (int row = 0; row < rows; row++) {
            rowTops[row] = top;
            int rowHeight = 0;
            for (int i = row * spans; i < Math.min(count, (row + 1) * spans); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childWidthSpec = getChildMeasureSpec(cellSpec,
                        lp.leftMargin + lp.rightMargin, lp.width);
                int childHeightSpec = lp.height >= 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(childWidthSpec, childHeightSpec);
                rowHeight = Math.max(rowHeight,
                        child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                widest = Math.max(widest, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            }
            top += rowHeight;
        }
        contentHeight = top;

        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = widest * spans + getPaddingLeft() + getPaddingRight();
        }
        int wanted = contentHeight + getPaddingTop() + getPaddingBottom();
        int height;
        if (scrolls() || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = resolveSize(wanted, heightMeasureSpec);
        } else {
            // A list that does not scroll shows all of its rows.
            height = wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        int spans = spans();
        int cellWidth = Math.max(0, r - l - getPaddingLeft() - getPaddingRight()) / spans;
        int count = Math.min(getChildCount(), rowTops.length * spans);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + (i % spans) * cellWidth + lp.leftMargin;
            int top = getPaddingTop() + rowTops[i / spans] - scrollOffset + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    private int viewportHeight() {
        return Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
    }

    private int maxScroll() {
        return scrolls() ? Math.max(0, contentHeight - viewportHeight()) : 0;
    }

    int lastVisiblePosition() {
        int spans = spans();
        int count = Math.min(itemCount(), getChildCount());
        int bottom = scrollOffset + viewportHeight();
        int last = -1;
        for (int row = 0; row < rowTops.length; row++) {
            int rowBottom = row + 1 < rowTops.length ? rowTops[row + 1] : contentHeight;
            if (rowTops[row] < bottom && rowBottom > scrollOffset) {
                last = Math.min(count - 1, (row + 1) * spans - 1);
            }
        }
        return last;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0) {
            return scrolls() && scrollOffset > 0;
        }
        return scrollOffset < maxScroll();
    }

    @Override
    public void scrollBy(int x, int y) {
        int target = Math.max(0, Math.min(scrollOffset + y, maxScroll()));
        int moved = target - scrollOffset;
        if (moved == 0) {
            return;
        }
        scrollOffset = target;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(-moved);
        }
        invalidate();
        onScrolled(0, moved);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Scrolls to the absolute offset; the library's RecyclerView does not support scrollTo and
        // leaves the list where it is.
        scrollBy(0, y - scrollOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrolls()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    startDrag(event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrolls()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    startDrag(event.getY());
                }
                if (dragging) {
                    int dy = Math.round(lastY - event.getY());
                    lastY -= dy;
                    scrollBy(0, dy);
                }
                break;
            // The scroll stops as soon as the finger lifts; there is no fling as in the library.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }

    private void startDrag(float y) {
        dragging = true;
        lastY = y;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams
                ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        // The list showing this adapter, told of every change.
        RecyclerView recyclerView;

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        // The data changed.
        public final void notifyDataSetChanged() {
            changed();
        }

        // An item was inserted at position.
        public final void notifyItemInserted(int position) {
            changed();
        }

        // The item at position was removed.
        public final void notifyItemRemoved(int position) {
            changed();
        }

        /**
         * Item insertions and removals also rebuild everything here, without the library's item
         * animations.
         */
        private void changed() {
            if (recyclerView != null) {
                recyclerView.rebuild();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
