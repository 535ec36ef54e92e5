/*
 * Process-wide registry mapping each favorite Type to a set of listeners. The favorite helpers
 * call notifyFavoritesChanged after a successful add or delete, and every listener subscribed to
 * that type is called in turn. The single instance is created lazily on the first getInstance
 * call.
 */
package com.belmenix.muzodajnia.favorites;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Use for updating UI dynamically on change of data.
 */
public class FavoritesChangeManager {

    public enum Type {
        ALBUM,
        ARTIST,
        TRACK
    }


    private static FavoritesChangeManager mInstance;

    public static FavoritesChangeManager getInstance(){
        if(mInstance==null){
            mInstance = new FavoritesChangeManager();
        }
        return mInstance;
    }

    private Map<Type, Set<FavoritesChangeListener>> mListeners = new HashMap<>();

    /**
     * Every Type gets its set here, so get never returns null in the methods below.
     */
    private FavoritesChangeManager(){
        mListeners.put(Type.ALBUM, new HashSet<FavoritesChangeListener>());
        mListeners.put(Type.ARTIST, new HashSet<FavoritesChangeListener>());
        mListeners.put(Type.TRACK, new HashSet<FavoritesChangeListener>());
    }

    public void subscribeForFavoritesChangeInfo(FavoritesChangeListener listener, Type dataType){
        // Sets ignore a second add of the same listener, so it is called once per change.
        mListeners.get(dataType).add(listener);
    }

    public void subscribeForAllFavoritesChangeInfo(FavoritesChangeListener listener){
        mListeners.get(Type.ALBUM).add(listener);
        mListeners.get(Type.ARTIST).add(listener);
        mListeners.get(Type.TRACK).add(listener);
    }

    public void unsubscribeFromFavoritesChangeInfo(FavoritesChangeListener listener){
        // Removes the listener from all three types, whichever way it subscribed.
        mListeners.get(Type.ALBUM).remove(listener);
        mListeners.get(Type.ARTIST).remove(listener);
        mListeners.get(Type.TRACK).remove(listener);
    }

    public void notifyFavoritesChanged(Type dataType){
        for(FavoritesChangeListener listener : mListeners.get(dataType)){
            listener.onFavoritesChanged();
        }
    }

}
