/*
 * Hosts FragmentNetwork and reacts to three kinds of input: an int extra naming a page to load, a
 * VIEW intent whose link DeepLinkParser turns into a call to one of the four handle methods, and
 * clicks on drawer items other than HOME, which run after a delay. Lifecycle calls pair two
 * singletons: BoughtTracksManager listens for login info from create to destroy, and
 * UserPlaylistInfoUpdater runs from start to stop. The static launch helpers bring an existing
 * instance to the front, the player variant adding the page extra.
 */
package com.belmenix.muzodajnia.network;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.albums.FragmentAlbumNetwork;
import com.belmenix.muzodajnia.artist.FragmentArtistNetwork;
import com.belmenix.muzodajnia.deeplink.DeepLinkHandler;
import com.belmenix.muzodajnia.deeplink.DeepLinkParseException;
import com.belmenix.muzodajnia.deeplink.DeepLinkParser;
import com.belmenix.muzodajnia.deeplink.link.AlbumDeepLink;
import com.belmenix.muzodajnia.deeplink.link.ArtistDeepLink;
import com.belmenix.muzodajnia.deeplink.link.PlaylistDeepLink;
import com.belmenix.muzodajnia.deeplink.link.TrackDeepLink;
import com.belmenix.muzodajnia.download.BoughtTracksManager;
import com.belmenix.muzodajnia.drawer.DrawerClickHelper;
import com.belmenix.muzodajnia.drawer.DrawerItem;
import com.belmenix.muzodajnia.player.FragmentPlayer;
import com.belmenix.muzodajnia.playlists.FragmentSinglePlaylist;
import com.belmenix.muzodajnia.userplaylists.info.UserPlaylistInfoUpdater;

/**
 * The catalogue home (drawer HOME) and the app's main activity: it opens what its intent asks for (album, artist or
 * player), handles deep links and search, and keeps the user playlist info and bought tracks up to date.
 */
public class ActivityNetwork extends AbsActivityDrawer<FragmentNetwork> implements DeepLinkHandler {
    private static final String TAG = "n7." + ActivityNetwork.class.getSimpleName();

    /**
     * Intent extra key holding one of the three FRAGMENT_ values below; any other value, or no
     * extra (read as -1), loads no page.
     */
    public static final String FRAGMENT_TO_BE_OPENED = "com.belmenix.muzodajnia.network.ActivityNetwork.FRAGMENT_TO_BE_OPENED";
    public static final int FRAGMENT_ALBUM = 0;
    public static final int FRAGMENT_ARTIST = 1;
    public static final int FRAGMENT_PLAYER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the call in onDestroy, so the singleton listens only while this activity
        // exists.
        BoughtTracksManager.getInstance().listenForLoginInfo();
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy, the reverse of starting after super.onCreate.
        BoughtTracksManager.getInstance().stopListeningForLoginInfo();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs only while the activity is visible; onStop stops it before calling super, reversing
        // this order.
        UserPlaylistInfoUpdater.getInstance().start();
    }

    @Override
    protected void onStop() {
        UserPlaylistInfoUpdater.getInstance().stop();
        super.onStop();
    }

    @Override
    public void onDrawerItemClick(final DrawerItem item) {
        super.onDrawerItemClick(item);
        // HOME is this activity itself, so only other items go to DrawerClickHelper, whose
        // runnable is posted on mHandler after NAVDRAWER_LAUNCH_DELAY instead of running at once.
        if (item != DrawerItem.HOME) {
            mHandler.postDelayed(DrawerClickHelper.handleDrawerItemClick(item, this), NAVDRAWER_LAUNCH_DELAY);
        }
    }

    @Override
    protected FragmentNetwork onCreateFragment() {
        return FragmentNetwork.getInstance();
    }

    @Override
    protected String getActivityName() {
        return ActivityNetwork.class.getSimpleName();
    }

    @Override
    protected void handleIntent(Intent intent) {
        // The base class handles the intent first; a null intent then stops here.
        super.handleIntent(intent);
        if (intent == null) {
            return;
        }
        // Example: FRAGMENT_ARTIST with ARTIST_ID 42 loads that artist's page; a missing id
        // reaches the page as -1.
        switch (intent.getIntExtra(FRAGMENT_TO_BE_OPENED, -1)) {
            case FRAGMENT_ALBUM:
                loadFragment(FragmentAlbumNetwork.getInstance(intent.getLongExtra(FragmentAlbumNetwork.ALBUM_ID, -1)),
                        FragmentAlbumNetwork.class.getName());
                break;
            case FRAGMENT_ARTIST:
                loadFragment(FragmentArtistNetwork.getInstance(intent.getLongExtra(FragmentArtistNetwork.ARTIST_ID, -1)),
                        FragmentArtistNetwork.class.getName());
                break;
            case FRAGMENT_PLAYER:
                loadFragment(FragmentPlayer.getInstance(), FragmentPlayer.class.getName());
                break;
        }
        // Local files (file and content) are the player's, handled above; any other link is a deep link.
        Uri data = intent.getData();
        // Only VIEW intents with a scheme qualify, for example "https"; because the test uses
        // startsWith, any scheme beginning with "file" or "content" is skipped as well.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && data != null && data.getScheme() != null
                && !data.getScheme().startsWith(ContentResolver.SCHEME_FILE)
                && !data.getScheme().startsWith(ContentResolver.SCHEME_CONTENT)) {
            // A new parser for each link; it calls back the handle method matching the kind of
            // link it recognises.
            DeepLinkParser parser = new DeepLinkParser();
            parser.setHandler(this);
            try {
                parser.parse(data);
            } catch (DeepLinkParseException e) {
                // A link that fails to parse is only logged, leaving whatever page the intent
                // extra already loaded.
                Log.w(TAG, "Cannot open link: " + data, e);
            }
        }
    }

    @Override
    public void handle(AlbumDeepLink deepLink) {
        loadFragment(FragmentAlbumNetwork.getInstance(deepLink.getAlbumId()), FragmentAlbumNetwork.class.getName());
    }

    @Override
    public void handle(ArtistDeepLink deepLink) {
        loadFragment(FragmentArtistNetwork.getInstance(deepLink.getArtistId()), FragmentArtistNetwork.class.getName());
    }

    @Override
    public void handle(PlaylistDeepLink deepLink) {
        loadFragment(FragmentSinglePlaylist.getInstance(deepLink.getPlaylistId()), FragmentSinglePlaylist.class.getName());
    }

    @Override
    public void handle(TrackDeepLink deepLink) {
        // A track link opens an album page, built from the track id by getInstanceForTrack.
        loadFragment(FragmentAlbumNetwork.getInstanceForTrack(deepLink.getTrackId()), FragmentAlbumNetwork.class.getName());
    }

    /**
     * The intent carries no FRAGMENT_TO_BE_OPENED extra, so the switch in handleIntent matches no
     * case.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ActivityNetwork.class);
        // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Opens the full player here; the activity may be null when the caller found none.
     */
    public static void launchPlayer(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ActivityNetwork.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // This extra is what makes the switch in handleIntent load the player page.
        intent.putExtra(FRAGMENT_TO_BE_OPENED, FRAGMENT_PLAYER);
        activity.startActivity(intent);
    }
}
