// A small working replacement for the support library's fragment pager adapter: page i is the
// fragment getItem(i), made once and kept; a page the pager lets go is detached, not destroyed.
// Pages are tagged by container and position, so one that the framework restores is taken up again.
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager manager;
    private final SparseArray<Fragment> made = new SparseArray<>();

    public FragmentPagerAdapter(FragmentManager fm) {
        manager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    protected Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = made.get(position);
        if (fragment == null && (fragment = (Fragment) manager.manager.findFragmentByTag(tag)) != null)
            made.put(position, fragment);
        FragmentTransaction transaction = manager.beginTransaction();
        if (fragment == null) {
            fragment = getItem(position);
            if (fragment == null)
                return null;
            made.put(position, fragment);
            transaction.add(container.getId(), fragment, tag);
        } else if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else {
            return fragment;
        }
        // Committed at once; the library batches page changes and commits them in finishUpdate.
        manager.commit(transaction);
        return fragment;
    }

    @Override
    protected void destroyItem(ViewGroup container, int position, Object object) {
        manager.commit(manager.beginTransaction().detach((Fragment) object));
    }
}
