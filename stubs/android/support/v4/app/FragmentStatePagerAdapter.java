// A small working replacement for the support library's fragment state pager adapter: page i is
// a new fragment getItem(i); a page the pager lets go is removed.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager manager;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        manager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    protected Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        if (fragment != null)
            manager.commit(manager.beginTransaction().add(container.getId(), fragment));
        return fragment;
    }

    @Override
    protected void destroyItem(ViewGroup container, int position, Object object) {
        // No saved state is kept for the page, unlike the library.
        manager.commit(manager.beginTransaction().remove((Fragment) object));
    }
}
