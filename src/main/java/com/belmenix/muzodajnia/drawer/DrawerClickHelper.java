/*
 * Turns a drawer item into a Runnable that performs the matching navigation when it runs, so the
 * caller decides when navigation happens. Most branches launch their activity only if the current
 * activity is not already of that type; DOWNLOAD_QUEUE and SETTINGS always launch. HOME also
 * clears the back stack first, even when the current activity is already ActivityNetwork. Every
 * DrawerItem constant has a branch; a null item matches none and the Runnable does nothing.
 */
package com.belmenix.muzodajnia.drawer;

import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.clipboard.ActivityClipboard;
import com.belmenix.muzodajnia.download.ui.ActivityDownload;
import com.belmenix.muzodajnia.favorites.ActivityFavorites;
import com.belmenix.muzodajnia.local.ActivityLocalLibrary;
import com.belmenix.muzodajnia.network.ActivityNetwork;
import com.belmenix.muzodajnia.radio.ActivityRadio;
import com.belmenix.muzodajnia.recommendations.ActivityRecommendations;
import com.belmenix.muzodajnia.settings.ActivitySettings;
import com.belmenix.muzodajnia.userplaylists.ActivityUserPlaylists;

public class DrawerClickHelper {

    public static Runnable handleDrawerItemClick(final DrawerItem item, final AbsActivityDrawer activity) {
        return new Runnable() {
            @Override
            public void run() {
                if (item == DrawerItem.HOME) {
                    activity.clearBackStack();
                    if (!(activity instanceof ActivityNetwork)) {
                        ActivityNetwork.launch(activity);
                    }
                } else if (item == DrawerItem.YOUR_MUSIC) {
                    if (!(activity instanceof ActivityLocalLibrary)) {
                        ActivityLocalLibrary.launch(activity);
                    }
                } else if (item == DrawerItem.DOWNLOAD_QUEUE) {
                    ActivityDownload.launch(activity);
                } else if (item == DrawerItem.RECOMMENDATIONS) {
                    if (!(activity instanceof ActivityRecommendations)) {
                        ActivityRecommendations.launch(activity);
                    }
                } else if (item == DrawerItem.FAVORITES) {
                    if (!(activity instanceof ActivityFavorites)) {
                        ActivityFavorites.launch(activity);
                    }
                } else if (item == DrawerItem.CLIPBOARD) {
                    if (!(activity instanceof ActivityClipboard)) {
                        ActivityClipboard.launch(activity);
                    }
                } else if (item == DrawerItem.RADIO) {
                    if (!(activity instanceof ActivityRadio)) {
                        ActivityRadio.launch(activity);
                    }
                } else if (item == DrawerItem.SETTINGS) {
                    ActivitySettings.launch(activity);
                } else if (item == DrawerItem.YOUR_PLAYLISTS) {
                    if (!(activity instanceof ActivityUserPlaylists)) {
                        ActivityUserPlaylists.launch(activity);
                    }
                }
            }
        };
    }
}
