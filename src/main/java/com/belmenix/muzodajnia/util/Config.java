/*
 * Holds app-wide settings: a save directory path fixed at class load, a document-tree URI
 * persisted in default shared preferences and cached in a field, and numeric server parameters
 * keyed by ServerParamType. init starts an asynchronous widget query whose successful result fills
 * sServerParams, then loads the saved URI. refreshServerParamsSynchronously fills the same map
 * through a direct call. Both refresh paths write into the ConcurrentHashMap that getServerParam
 * reads.
 */
package com.belmenix.muzodajnia.util;

import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.js2p.Widget;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Config {

    public static final long ID_INVALID = -1;

    public static final long MUZO_FM_ID = 666;

    public static final String MUZO_FM_URL = "http://stream4.nadaje.com:8002/muzo";

    private static final String TAG = "Config";
    private static final String SAVE_TREE_URI = "save_tree_uri";

    /**
     * Built once when the class loads, from the external storage directory.
     */
    private static String mSavePathRoot = Environment.getExternalStorageDirectory().toString() + "/Muzodajnia";
    private static Uri mSaveTreeUri = null;

    /**
     * Empty until a widget query succeeds; getServerParam returns null for any type not yet
     * stored.
     */
    public static Map<ServerParamType, Long> sServerParams = new ConcurrentHashMap<>();

    public static void init() {
        refreshServerParamsAsynchronously();
        String uri = PreferenceManager.getDefaultSharedPreferences(MuzodajniaApp.getContext())
                .getString(SAVE_TREE_URI, null);
        if (uri != null) mSaveTreeUri = Uri.parse(uri);
    }

    public static Uri getSaveTreeUri() {
        // Reads the stored preference lazily when init has not run or found nothing; the result
        // stays null if no URI was ever saved.
        if (mSaveTreeUri == null) {
            String uri = PreferenceManager.getDefaultSharedPreferences(MuzodajniaApp.getContext())
                    .getString(SAVE_TREE_URI, null);
            if (uri != null) mSaveTreeUri = Uri.parse(uri);
        }
        return mSaveTreeUri;
    }

    public static void setSaveTreeUri(Uri treeUri) {
        mSaveTreeUri = treeUri;
        // treeUri must be non-null, because its string form is stored; commit writes the
        // preference synchronously before returning.
        PreferenceManager.getDefaultSharedPreferences(MuzodajniaApp.getContext())
                .edit()
                .putString(SAVE_TREE_URI, treeUri.toString())
                .commit();
    }

    public static String getSavePath() {
        return mSavePathRoot;
    }

    private static void refreshServerParamsAsynchronously() {
        RemoteQueries.GetWidgetsIds getWidgetsIds = new RemoteQueries.GetWidgetsIds();
        RemoteCaller<Widget[]> caller = new RemoteCaller<>(getWidgetsIds);
        caller.withOnCallCompleted(new RemoteCaller.OnCallCompleted<Widget[]>() {
            @Override
            public void onCallSuccess(Widget[] data) {
                saveServerParams(data);
            }

            @Override
            public void onCallFailed(Throwable e) {
            }
        }).query(false);
    }

    public static Long getServerParam(ServerParamType key) {
        return sServerParams.get(key);
    }

    private static void saveServerParams(Widget[] widgets) {
        // Only widgets whose type and key both match one of the five pairs below are stored, and a
        // later widget with the same pair overwrites the earlier id.
        for (Widget widget : widgets) {
            switch (widget.type) {
                case ALBUM:
                    if (widget.key.equals("home.news.main")) {
                        saveServerParam(ServerParamType.ALBUMS, widget.id);
                    }
                    break;
                case PLAYLIST:
                    if (widget.key.equals("home.playlists.latest")) {
                        saveServerParam(ServerParamType.PLAYLISTS, widget.id);
                    } else if (widget.key.equals("home.playlists.recommend")) {
                        saveServerParam(ServerParamType.RECOMMENDED, widget.id);
                    }
                    break;
                case BANNER:
                    if (widget.key.equals("home.banners.main")) {
                        saveServerParam(ServerParamType.BANNER, widget.id);
                    }
                    break;
                case GENRE:
                    if (widget.key.equals("home.genres.all")) {
                        saveServerParam(ServerParamType.GENRES, widget.id);
                    }
                    break;
                default:
            }
        }
    }

    private static void saveServerParam(ServerParamType param, long id) {
        Log.d(TAG, "Save server param: " + param + " id " + id);
        sServerParams.put(param, id);
    }

    public static void refreshServerParamsSynchronously() throws IOException,
                                                                 MuzodajniaServerException {
        RemoteQueries.GetWidgetsIds getWidgetsIds = new RemoteQueries.GetWidgetsIds();
        // Calls getData directly instead of going through RemoteCaller, so its errors propagate to
        // the caller.
        Widget[] widgets = getWidgetsIds.getData();

        saveServerParams(widgets);
    }

    public enum ServerParamType {
        BANNER,
        ALBUMS,
        PLAYLISTS,
        GENRES,
        RECOMMENDED
    }
}
