/*
 * A drawer-based screen that hosts FragmentUserPlaylists and offers an add action in its toolbar
 * menu. Choosing the add item opens ActivityAddToUserPlaylist, and the item is still passed on to
 * the base class afterwards. A drawer click runs the base handling first, then posts the helper's
 * action to mHandler after NAVDRAWER_LAUNCH_DELAY. launch starts the screen with REORDER_TO_FRONT,
 * so an existing instance is brought forward instead of a new one being stacked.
 */
package com.belmenix.muzodajnia.userplaylists;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.drawer.DrawerClickHelper;
import com.belmenix.muzodajnia.drawer.DrawerItem;

public class ActivityUserPlaylists extends AbsActivityDrawer<FragmentUserPlaylists> {
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Clearing first means the menu ends up holding only the items inflated here.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_add_playlist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            // The add screen is started for any press of action_add, and the result of super
            // decides the return value.
            ActivityAddToUserPlaylist.start(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDrawerItemClick(final DrawerItem item) {
        super.onDrawerItemClick(item);
        // The action built for the clicked item runs later on mHandler, not during the click.
        mHandler.postDelayed(DrawerClickHelper.handleDrawerItemClick(item, this), NAVDRAWER_LAUNCH_DELAY);
    }

    @Override
    protected FragmentUserPlaylists onCreateFragment() {
        return new FragmentUserPlaylists();
    }

    @Override
    protected String getActivityName() {
        return ActivityUserPlaylists.class.getSimpleName();
    }

    public static void launch(final Context context) {
        final Intent showActivity = new Intent(context, ActivityUserPlaylists.class);
        showActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(showActivity);
    }
}
