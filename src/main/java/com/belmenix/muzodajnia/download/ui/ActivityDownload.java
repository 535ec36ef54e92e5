/*
 * Builds the downloads screen as an AbsActivityDrawer whose main fragment is
 * FragmentDownloadPager. launch starts the activity, or brings an existing one to the front.
 * Drawer clicks either clear this screen's back stack or hand the item to DrawerClickHelper after
 * a delay. The pager fragment finds its views by hand, sets up a two-page adapter, joins the tabs
 * to it, then names each tab from a string array.
 */
package com.belmenix.muzodajnia.download.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.drawer.DrawerClickHelper;
import com.belmenix.muzodajnia.drawer.DrawerItem;

/**
 * Drawer screen of the downloads: the queue and the history of bought tracks as two tabs. Opened
 * from the drawer and from the download notification.
 */
public class ActivityDownload extends AbsActivityDrawer<ActivityDownload.FragmentDownloadPager> {

    /**
     * The superclass handles the click first; this method only chooses where to go next.
     */
    @Override
    public void onDrawerItemClick(final DrawerItem item) {
        super.onDrawerItemClick(item);
        // The queue item leads to this screen, so only fragments pushed on top of it are cleared.
        if (item == DrawerItem.DOWNLOAD_QUEUE) {
            clearBackStack();
        } else {
            // Other items run the action from DrawerClickHelper on mHandler after
            // NAVDRAWER_LAUNCH_DELAY, not right away.
            mHandler.postDelayed(DrawerClickHelper.handleDrawerItemClick(item, this), NAVDRAWER_LAUNCH_DELAY);
        }
    }

    /**
     * The drawer base class gets its main fragment from here.
     */
    @Override
    protected FragmentDownloadPager onCreateFragment() {
        return new FragmentDownloadPager();
    }

    @Override
    protected String getActivityName() {
        return ActivityDownload.class.getSimpleName();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, ActivityDownload.class);
        // With this flag a running instance of the activity is moved to the front instead of a
        // second one being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Two tabs: FragmentDownloadQueue and FragmentDownloadHistory. The tab shown owns the options
     * menu (the pager hides the other tab's menu).
     */
    public static class FragmentDownloadPager extends Fragment {
        Toolbar mToolbar;
        ViewPager mPager;
        TabLayout mTabLayout;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_pager, container, false);
            mToolbar = v.findViewById(R.id.toolbar);
            mPager = v.findViewById(R.id.pager);
            mTabLayout = v.findViewById(android.R.id.tabs);

            // The array sets both the page count and the tab labels, so a new tab needs an entry
            // here and a case in getItem.
            final int[] tabItems = new int[]{ R.string.download_queue, R.string.downloaded };
            mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // Every position except 0 gives the history, so a third entry in tabItems
                    // would show history twice.
                    return position == 0 ? FragmentDownloadQueue.getInstance() : FragmentDownloadHistory.getInstance();
                }

                @Override
                public int getCount() {
                    return tabItems.length;
                }
            });
            // Fixed mode with fill gravity splits the width evenly between the tabs.
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            mTabLayout.setupWithViewPager(mPager);
            // Labels are set after setupWithViewPager, which creates the tabs from the adapter;
            // the adapter has no page titles, so earlier text would be replaced.
            for (int i = 0; i < tabItems.length; i++)
                mTabLayout.getTabAt(i).setText(tabItems[i]);

            ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);
            // The toolbar title always reads as the queue, whichever tab is shown.
            mToolbar.setTitle(R.string.download_queue);
            return v;
        }
    }
}
