/*
 * Shows an images tab and a videos tab above a pager whose pages are CategoryListFragment lists,
 * the second one built for videos. onCreateView fetches the host resources, computes sizes from
 * the base dimensions, then binds the views, and binding needs both earlier steps. A tab click
 * goes through selectTab, which restyles both tabs, moves the pager and refreshes the adapter, and
 * onClick also asks HomeActivity for ads. The base dimensions and the adapter's page count are
 * static, so every instance and the nested adapter share them; the count starts at 1 and reaches 2
 * only when the videos tab is first chosen.
 */
package com.solnotix.statusstoriesaver.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnotix.statusstoriesaver.R;
import com.solnotix.statusstoriesaver.activity.HomeActivity;
import com.solnotix.statusstoriesaver.widget.CustomViewPager;

public class CategoryTabsFragment extends Fragment implements View.OnClickListener
{
    private Activity hostActivity;
    private Resources resources;

    private FragmentPagerAdapter pagerAdapter;
    /**
     * Static, so the constructor's values are shared by every instance and read by the static
     * TabsPagerAdapter; the no-argument constructor leaves the last values set.
     */
    private static int baseHeight, baseWidth;

    public CategoryTabsFragment ()
    { }

    @SuppressLint("ValidFragment")
    public CategoryTabsFragment (int baseWidth, int baseHeight)
    {
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
    }

    private LinearLayout tabLayout;
    private TextView imagesTab, videosTab;
    private CustomViewPager viewPager;
    private int tabInset, tabPadding, tabStroke, tabPaddingSide;


    public static Fragment newInstance (int baseWidth, int baseHeight)
    {
        return new CategoryTabsFragment (baseWidth, baseHeight);
    }
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate (R.layout.fragment_online_cat, container, false);

        initResources ();
        computeTabPadding ();
        bindViews (rootView);

        return rootView;
    }

    private void initResources ()
    {
        hostActivity = getActivity ();
        resources = hostActivity.getResources ();
    }

    private void computeTabPadding ()
    {
        // Tab spacing scales with screen size; with baseHeight 720, tabInset is 7, tabPadding 10
        // and tabStroke 14, while the side padding uses baseWidth.
        tabInset = (int) (1.042 * baseHeight / 100);
        tabPadding = (int) (1.458 * baseHeight / 100);
        tabStroke = (int) (2.083 * baseHeight / 100);
        // With baseWidth 720 the side padding is (int) 33.75 = 33.
        tabPaddingSide = (int) (4.688 * baseWidth / 100);
    }

    private void bindViews (View view)
    {
        tabLayout = (LinearLayout) view.findViewById (R.id.layout_tab);
        tabLayout.setPadding (tabPaddingSide, tabPadding, tabPaddingSide, tabPadding);

        imagesTab = (TextView) view.findViewById (R.id.btn_images);
        imagesTab.setPadding (0, tabPadding, 0, tabPadding);
        imagesTab.setOnClickListener (this);

        videosTab = (TextView) view.findViewById (R.id.btn_videos);
        videosTab.setPadding (0, tabPadding, 0, tabPadding);
        videosTab.setOnClickListener (this);

        viewPager = (CustomViewPager) view.findViewById (R.id.viewPager);
        viewPager.setPagingEnabled (false);
        // Keeps up to two pages on each side alive, so with only two pages neither is destroyed
        // once created.
        viewPager.setOffscreenPageLimit (2);
        pagerAdapter = new TabsPagerAdapter (o());
        viewPager.setAdapter (pagerAdapter);
        // Resets the shared static count, so a new view starts with only the images page even if
        // an earlier instance had raised it to 2.
        TabsPagerAdapter.setPageCount (1);
        pagerAdapter.notifyDataSetChanged ();

        // With init true only the tab styles are set; the method returns before touching the
        // adapter or pager, which are already on page 0.
        selectTab (0, true);
    }

    @Override
    public void onClick (View v)
    {
        if (v == imagesTab)
        {
            selectTab (0, false);
            try
            {
                HomeActivity.getInstance ().loadBannerAd ();
            } catch (Exception e) { }
        }
        // The listener is shared, so the view is compared with each tab; maybeShowInterstitial runs on
        // every click, including clicks on the tab already selected.
        if (v == videosTab)
        {
            selectTab (1, false);
            try
            {
                HomeActivity.getInstance ().loadBannerAd ();
            } catch (Exception e) { }
        }
        try
        {
            HomeActivity.getInstance ().maybeShowInterstitial ();
        } catch (Exception e) { }
    }

    /**
     * Index 0 selects images and 1 selects videos; any other value returns at once with no change.
     * Selecting videos raises the page count to 2 before moving to page 1, since page 1 does not
     * exist while the count is 1; nothing here lowers it again.
     */
    private void selectTab (int index, boolean init)
    {
        switch (index)
        {
            case 0:
                imagesTab.setTextColor (resources.getColor (R.color.colorTextHeader));
                imagesTab.setBackgroundResource (R.drawable.tab_left_fill);

                videosTab.setTextColor (resources.getColor (R.color.colorTextGreen));
                videosTab.setBackgroundResource (R.drawable.tab_right);

                if (init)
                    return;

                pagerAdapter.notifyDataSetChanged ();
                viewPager.setCurrentItem (0, true);
                break;

            case 1:
                videosTab.setTextColor (resources.getColor (R.color.colorTextHeader));
                videosTab.setBackgroundResource (R.drawable.tab_right_fill);

                imagesTab.setTextColor (resources.getColor (R.color.colorTextGreen));
                imagesTab.setBackgroundResource (R.drawable.tab_left);

                TabsPagerAdapter.setPageCount (2);
                pagerAdapter.notifyDataSetChanged ();
                viewPager.setCurrentItem (1, true);
                break;

            default:
                return;
        }
        pagerAdapter.notifyDataSetChanged ();
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position it holds no fragment for, so raising
     * the count adds page 1 without rebuilding page 0.
     */
    public static class TabsPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * Public and static, so one value is shared by every adapter instance and is what getCount
         * reports.
         */
        public static int pageCount = 1;

        public static void setPageCount (int count)
        {
            pageCount = count;
        }

        public TabsPagerAdapter (FragmentManager fm)
        {
            super (fm);
        }

        @Override
        public Fragment getItem (int position)
        {
            Fragment categoryFragment = null;
            // Position 0 gets the list built with false and 1 the list built with true; any other
            // position yields null, which is not requested while the count is only ever set to 1
            // or 2.
            switch (position)
            {
                case 0:
                    categoryFragment = CategoryListFragment.newInstance (baseWidth, baseHeight, false);
                    break;
                case 1:
                    categoryFragment = CategoryListFragment.newInstance (baseWidth, baseHeight, true);
                    break;
            }
            return categoryFragment;
        }

        @Override
        public int getCount ()
        {
            return pageCount;
        }
    }
}
