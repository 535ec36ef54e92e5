/*
 * Callback run by FavoritesChangeManager.notifyFavoritesChanged for each listener subscribed to
 * the changed type.
 */
package com.belmenix.muzodajnia.favorites;

public interface FavoritesChangeListener {
    void onFavoritesChanged();
}
