/*
 * Drawer activity that hosts a FragmentClipboard and creates no options menu. The static launcher
 * brings an existing instance to the front. Drawer clicks are passed to the base class and to
 * DrawerClickHelper.
 */
package com.belmenix.muzodajnia.clipboard;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;

import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.drawer.DrawerClickHelper;
import com.belmenix.muzodajnia.drawer.DrawerItem;

public class ActivityClipboard extends AbsActivityDrawer<FragmentClipboard> {

    public static void launch(Context context) {
        final Intent i = new Intent(context, ActivityClipboard.class);
        // Reorder-to-front reuses an existing instance from the task instead of stacking a new
        // one.
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected FragmentClipboard onCreateFragment() {
        return FragmentClipboard.getInstance();
    }

    @Override
    public void onDrawerItemClick(final DrawerItem item) {
        super.onDrawerItemClick(item);
        DrawerClickHelper.handleDrawerItemClick(item, this);

        // Choosing the clipboard item again only clears the back stack. Any other item posts the
        // helper's returned Runnable after the drawer launch delay.
        if (item == DrawerItem.CLIPBOARD) {
            clearBackStack();
        } else {
            mHandler.postDelayed(DrawerClickHelper.handleDrawerItemClick(item, this), NAVDRAWER_LAUNCH_DELAY);
        }
    }

    @Override
    protected String getActivityName() {
        return ActivityClipboard.class.getSimpleName();
    }
}
