/*
 * Shows the recommendations screen inside the navigation-drawer activity, with
 * FragmentRecommendations as its content. launch starts it with FLAG_ACTIVITY_REORDER_TO_FRONT, so
 * an instance that is already running is brought forward instead of a new one being stacked.
 */
package com.belmenix.muzodajnia.recommendations;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;

import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.drawer.DrawerClickHelper;
import com.belmenix.muzodajnia.drawer.DrawerItem;

public class ActivityRecommendations extends AbsActivityDrawer<FragmentRecommendations> {
	public static void launch(Context context) {
		Intent intent = new Intent(context, ActivityRecommendations.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}


	@Override
	public void onDrawerItemClick(final DrawerItem item) {
		super.onDrawerItemClick(item);
		DrawerClickHelper.handleDrawerItemClick(item, this);
		// Choosing this screen's own drawer item again only clears the back stack. Any other item
		// has the Runnable returned by DrawerClickHelper posted to run after
		// NAVDRAWER_LAUNCH_DELAY.
		if (item == DrawerItem.RECOMMENDATIONS) {
			clearBackStack();
		} else {
			mHandler.postDelayed(DrawerClickHelper.handleDrawerItemClick(item, this), NAVDRAWER_LAUNCH_DELAY);
		}
	}


	@Override
	protected FragmentRecommendations onCreateFragment() {
		return FragmentRecommendations.newInstance();
	}


	@Override
	protected String getActivityName() {
		return ActivityRecommendations.class.getSimpleName();
	}


	/**
	 * Returning false means no options menu is shown for this activity.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return false;
	}
}
