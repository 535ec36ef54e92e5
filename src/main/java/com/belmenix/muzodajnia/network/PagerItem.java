/*
 * Fixed set of four tabs, each carrying a title string resource, an icon drawable and a
 * linkedToFragment flag; the declaration order sets each ordinal.
 */
package com.belmenix.muzodajnia.network;

import com.belmenix.muzodajnia.R;

import java.io.Serializable;

public enum PagerItem implements Serializable {
    NEWS(R.string.tab_news, R.drawable.nav_newest, true),
    PLAYLISTS(R.string.tab_playlists, R.drawable.nav_playlists, true),
    GENRES(R.string.tab_genre, R.drawable.nav_genres, true),
    ARTICLES(R.string.tab_articles, R.drawable.nav_articles, true);

    public int titleResId;
    public int iconResId;
    /**
     * All four constants set this to true.
     */
    public boolean linkedToFragment;

    PagerItem(int titleResId, int iconResId, boolean linkedToFragment) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.linkedToFragment = linkedToFragment;
    }
}
