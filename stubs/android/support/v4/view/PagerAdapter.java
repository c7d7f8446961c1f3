// The small base that the pager adapters share (the app never names it): the pager asks it for
// the pages it needs, drops the ones it no longer keeps and tells it which page is shown.
package android.support.v4.view;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    private ViewPager pager;

    public abstract int getCount();

    // After a change: POSITION_NONE drops the page so that it is made again.
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    // Puts page `position` into the container; returns what stands for it, or null for none.
    protected abstract Object instantiateItem(ViewGroup container, int position);

    protected abstract void destroyItem(ViewGroup container, int position, Object object);

    // The page's view, or null while it is not made yet.
    View getPageView(Object object) {
        // Pages must be Fragments here; the library's adapter takes any object.
        return ((Fragment) object).getView();
    }

    // Whether the page is the one shown.
    void setShown(Object object, boolean shown) {
        ((Fragment) object).setUserVisibleHint(shown);
    }

    // The pages or their count changed.
    public void notifyDataSetChanged() {
        if (pager != null)
            pager.dataSetChanged();
    }

    void setPager(ViewPager pager) {
        this.pager = pager;
    }
}
