// A small working replacement for the support library's Fragment: an android.app.Fragment whose
// lifecycle calls are handed on to the hooks the app overrides.
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {
    private FragmentManager childManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    // Create hook; the framework's create has already run.
    public void a(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public Activity l() {
        return getActivity();
    }

    public FragmentManager o() {
        if (childManager == null)
            childManager = new FragmentManager(getChildFragmentManager());
        return childManager;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        e(isVisibleToUser);
    }

    // Whether this fragment is the page shown; the pager calls it as pages come and go.
    public void e(boolean isVisibleToUser) {
    }

    @Override
    public void onPause() {
        super.onPause();
        f();
    }

    public void f() {
    }

    @Override
    public void onStop() {
        super.onStop();
        w();
    }

    public void w() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        x();
    }

    public void x() {
    }
}
