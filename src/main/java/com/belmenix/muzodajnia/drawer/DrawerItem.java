/*
 * Lists the drawer entries, each with a title string and an icon drawable. DrawerAdapter lists
 * values() in declaration order, so the order here is the drawer row order. iconResId also decides
 * whether DrawerAdapter treats an entry as login-only.
 */
package com.belmenix.muzodajnia.drawer;

import com.belmenix.muzodajnia.R;

import java.io.Serializable;

public enum DrawerItem implements Serializable {
    HOME(R.string.network_library, R.drawable.nav_genres),
    YOUR_MUSIC(R.string.your_music, R.drawable.nav_device),
    YOUR_PLAYLISTS(R.string.user_playlists, R.drawable.nav_playlists),
    DOWNLOAD_QUEUE(R.string.download_queue, R.drawable.nav_downloads),
    RECOMMENDATIONS(R.string.recommendations, R.drawable.nav_recommended),
    FAVORITES(R.string.favorites, R.drawable.nav_fav),
    CLIPBOARD(R.string.clipboard, R.drawable.nav_cart),
    RADIO(R.string.radio, R.drawable.nav_radio),
    SETTINGS(R.string.settings, R.drawable.nav_settings);

    public int titleResId;
    public int iconResId;

    DrawerItem(int titleResId, int iconResId) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }
}
