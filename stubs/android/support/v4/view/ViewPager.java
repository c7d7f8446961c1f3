// A small working replacement for the support library's ViewPager: the adapter's pages are put
// into this view (fragments through their fragment manager, into the container with this
// pager's id), only the current page is visible, and a sideways swipe moves to the next or
// previous page. No scroll animation.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;

    private PagerAdapter adapter;
    private int current;
    private int offscreenLimit = 1;
    // The pages made, by position.
    private final SparseArray<Object> pages = new SparseArray<>();
    private Object shownPage;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();

    private final int touchSlop;
    private final int swipeDistance;
    private float downX, downY;
    private boolean dragging;

    private final Runnable populateLater = new Runnable() {
        @Override
        public void run() {
            populate();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        swipeDistance = (int) (25 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            for (int i = pages.size() - 1; i >= 0; i--)
                dropPage(i);
            adapter.setPager(null);
        }
        adapter = newAdapter;
        current = 0;
        if (adapter != null) {
            adapter.setPager(this);
            populate();
        }
    }

    public void setCurrentItem(int item) {
        moveTo(item);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // smoothScroll is ignored and the page changes at once; the support library animates the
        // scroll when it is true.
        moveTo(item);
    }

    public int getCurrentItem() {
        return current;
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenLimit = Math.max(1, limit);
        populate();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private void moveTo(int item) {
        if (adapter == null || adapter.getCount() == 0)
            return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != current;
        current = item;
        populate();
        if (changed) {
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(item);
                // onPageScrolled is called once with offset 0 after the change; the support
                // library reports it repeatedly while the page scrolls.
                listener.onPageScrolled(item, 0f, 0);
            }
        }
    }

    // The adapter's data changed: pages it no longer knows are dropped, and pages up to the new
    // count can be shown.
    void dataSetChanged() {
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (adapter.getItemPosition(pages.valueAt(i)) == PagerAdapter.POSITION_NONE)
                dropPage(i);
        }
        int count = adapter.getCount();
        if (count > 0 && current >= count)
            moveTo(count - 1);
        else
            populate();
    }

    // Makes the pages within offscreenLimit of the current one, drops the others, and shows the
    // current one.
    private void populate() {
        if (adapter == null)
            return;
        int first = Math.max(0, current - offscreenLimit);
        int last = Math.min(adapter.getCount() - 1, current + offscreenLimit);
        for (int i = pages.size() - 1; i >= 0; i--) {
            int position = pages.keyAt(i);
            if (position < first || position > last)
                dropPage(i);
        }
        for (int position = first; position <= last; position++) {
            if (pages.get(position) == null) {
                Object page = adapter.instantiateItem(this, position);
                if (page != null) {
                    pages.put(position, page);
                    if (position != current)
                        adapter.setShown(page, false);
                }
            }
        }
        Object page = pages.get(current);
        if (page != shownPage) {
            if (shownPage != null)
                adapter.setShown(shownPage, false);
            shownPage = page;
            if (page != null)
                adapter.setShown(page, true);
        }
        showCurrentPage();
    }

    private void dropPage(int index) {
        int position = pages.keyAt(index);
        Object page = pages.valueAt(index);
        pages.removeAt(index);
        if (page == shownPage)
            shownPage = null;
        adapter.destroyItem(this, position, page);
    }

    private void showCurrentPage() {
        View shown = (shownPage == null) ? null : adapter.getPageView(shownPage);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only the current page's view is visible and the others are GONE; the support library
            // lays pages out side by side and scrolls between them.
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Page views arrive when their fragments make them.
        if (adapter != null)
            showCurrentPage();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pages that could not be made before can be made now.
        if (adapter != null)
            post(populateLater);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(populateLater);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int pageWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int pageHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE)
                child.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE)
                child.layout(getPaddingLeft(), getPaddingTop(),
                        getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(event);
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float dx = event.getX() - downX;
                    // A page change here needs only more than 25 dp of sideways movement on
                    // release; the support library also weighs fling velocity and how far the page
                    // was dragged.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > swipeDistance)
                        moveTo(dx < 0 ? current + 1 : current - 1);
                    // The state goes straight from dragging to idle; the support library passes
                    // through a settling state while the page snaps into place.
                    for (OnPageChangeListener listener : new ArrayList<>(listeners))
                        listener.onPageScrollStateChanged(STATE_IDLE);
                }
                break;
        }
        return true;
    }

    private void startTouch(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        dragging = false;
    }

    // A move that goes sideways more than up or down, past the touch slop, is a page drag.
    private void checkDrag(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        float dy = Math.abs(event.getY() - downY);
        if (!dragging && dx > touchSlop && dx > dy) {
            dragging = true;
            if (getParent() != null)
                getParent().requestDisallowInterceptTouchEvent(true);
            for (OnPageChangeListener listener : new ArrayList<>(listeners))
                listener.onPageScrollStateChanged(STATE_DRAGGING);
        }
    }
}
