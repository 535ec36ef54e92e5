/*
 * Drawer activity that hosts the favorites fragment and shows no options menu.
 */
package com.belmenix.muzodajnia.favorites;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;

import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.drawer.DrawerClickHelper;
import com.belmenix.muzodajnia.drawer.DrawerItem;

public class ActivityFavorites extends AbsActivityDrawer<FragmentFavorites> {

    @Override
    public void onDrawerItemClick(final DrawerItem item) {
        super.onDrawerItemClick(item);
        DrawerClickHelper.handleDrawerItemClick(item, this);
        // Choosing FAVORITES again only unwinds this screen's back stack; any other item runs the
        // Runnable returned by the helper after NAVDRAWER_LAUNCH_DELAY, posted on mHandler.
        if (item==DrawerItem.FAVORITES) {
            clearBackStack();
        } else {
            mHandler.postDelayed(DrawerClickHelper.handleDrawerItemClick(item, this), NAVDRAWER_LAUNCH_DELAY);
        }
    }

    @Override
    protected FragmentFavorites onCreateFragment() {
        return FragmentFavorites.newInstance();
    }

    @Override
    protected String getActivityName() {
        return ActivityFavorites.class.getSimpleName();
    }

    public static void launch(Context context){
        Intent favoritesIntent = new Intent(context, ActivityFavorites.class);
        // Brings an already running instance to the front instead of stacking a new one.
        favoritesIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(favoritesIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }
}
