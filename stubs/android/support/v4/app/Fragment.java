// A small working replacement for the support library's Fragment: an android.app.Fragment, whose
// lifecycle calls the app overrides, with a child fragment manager of the support library's type.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
    private FragmentManager childManager;

    // The child fragment manager (the framework's getChildFragmentManager() is final and returns
    // the framework's type).
    public FragmentManager o() {
        if (childManager == null)
            childManager = new FragmentManager(getChildFragmentManager());
        return childManager;
    }
}
