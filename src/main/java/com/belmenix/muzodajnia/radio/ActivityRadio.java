/*
 * Hosts the radio station list in the drawer-based base activity, supplying the list fragment and
 * a name, hiding the options menu and delaying drawer actions.
 */
package com.belmenix.muzodajnia.radio;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;

import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.drawer.DrawerClickHelper;
import com.belmenix.muzodajnia.drawer.DrawerItem;

public class ActivityRadio extends AbsActivityDrawer<FragmentRadioList> {
    @Override
    public void onDrawerItemClick(final DrawerItem item) {
        super.onDrawerItemClick(item);
        // The drawer action runs NAVDRAWER_LAUNCH_DELAY ms after the base class has handled the click.
        mHandler.postDelayed(
                DrawerClickHelper.handleDrawerItemClick(item, this),
                NAVDRAWER_LAUNCH_DELAY);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    protected FragmentRadioList onCreateFragment() {
        return FragmentRadioList.getInstance();
    }

    @Override
    protected String getActivityName() {
        return ActivityRadio.class.getSimpleName();
    }

    public static void launch(Context context) {
        final Intent intent = new Intent(context, ActivityRadio.class);
        // REORDER_TO_FRONT brings an already running instance forward instead of stacking a new
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}
