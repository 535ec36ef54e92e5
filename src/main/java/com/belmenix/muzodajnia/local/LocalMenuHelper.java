/*
 * Builds the popup menu for an item in the local library and handles its clicks. The menu layout
 * is chosen by the item's type, and the click handler branches on the same type. A single track is
 * deleted, played or queued directly. An album or artist is first expanded into its tracks by
 * merging the media-store and conditional-download query results. Both delete paths go through a
 * confirmation dialog and send each track to the store that owns it. Read failures while expanding
 * an item end in a short toast rather than an exception.
 */
package com.belmenix.muzodajnia.local;

import android.content.DialogInterface;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.queue.Queue;
import com.belmenix.audio.utils.Logz;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.adapter.MergedDataRequestInterface;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.Artist;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadController;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadDatabase;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadLocalTrack;
import com.belmenix.muzodajnia.local.database.LocalQueries;
import com.belmenix.muzodajnia.local.database.MediaStoreDatabase;
import com.belmenix.muzodajnia.track.LocalTrack;
import com.belmenix.muzodajnia.util.Utils;

import java.io.IOException;
import java.util.List;

public class LocalMenuHelper {
    private static final String TAG = "n7.LocalMenu";

    /**
     * Shows the menu anchored to the given view. With onlyDelete set, the delete-only layout is
     * used, and on Android P (API 28) and later nothing is shown at all. Otherwise tracks get the
     * track menu, albums the library menu, and every other item, such as an artist, the layout
     * without delete.
     */
    public static void onMenuClicked(final View anchor, final Object item, boolean onlyDelete) {
        final PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        if (onlyDelete) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return;
            }
            menu.inflate(R.menu.context_menu_only_delete);
        } else if (item instanceof TrackInterface) {
            menu.inflate(R.menu.context_menu_library_tracks);
        } else if (item instanceof Album) {
            menu.inflate(R.menu.context_menu_library);
        } else {
            menu.inflate(R.menu.context_menu_library_nodelete);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Logz.v(LocalMenuHelper.TAG, "Click menu: " + menu + "; item: " + item);
                try {
                    if (item instanceof TrackInterface) {
                        final TrackInterface track = (TrackInterface) item;
                        switch (menuItem.getItemId()) {
                            case R.id.delete:
                                // The callback runs only after the user confirms. Conditional
                                // downloads are removed through the controller, which also deletes
                                // the file and notifies listeners; all other tracks are removed
                                // through the media store.
                                Utils.showDeleteConfirmationDialog(anchor.getContext(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (item instanceof ConditionalDownloadLocalTrack) {
                                            ConditionalDownloadController.getInstance().remove(track);
                                        } else {
                                            MediaStoreDatabase.remove(track);
                                        }
                                    }
                                });
                                break;
                            case R.id.play_all:
                                // For a single track, play all toggles play or pause for that
                                // track through the player controller.
                                PlayerController.getInst().playPause(track);
                                break;
                            case R.id.play_as_next:
                                // Inserts right after the current entry when that slot exists,
                                // otherwise appends. For example, current index 2 in a queue of 5
                                // gives position 3, so the track is inserted; current index 4
                                // gives 5, which equals the size, so the track is appended.
                                int position = Queue.getInst().getCurrentIndex() + 1;
                                if (position < 0 || position >= Queue.getInst().size()) {
                                    Queue.getInst().addTrack(track);
                                    break;
                                } else {
                                    Queue.getInst().addTrackAtPosition(track, position);
                                    break;
                                }
                            case R.id.play_at_the_end:
                                Queue.getInst().addTrack(track);
                                break;
                        }
                    } else if (item instanceof Album) {
                        // Album tracks are merged from the media store and the conditional
                        // download database. Both queries are sorted by track number and
                        // filtered by the album.
                        MergedDataRequestInterface<LocalTrack> trackRequest = new MergedDataRequestInterface<>(new MediaStoreDatabase.QueryAllTracks().withQuery((Album) item, LocalQueries.TrackQueryMode.ALBUM).withSort(LocalQueries.QueryAllTracks.SortType.NUMBER), new ConditionalDownloadDatabase.QueryAllTracks().withQuery((Album) item, LocalQueries.TrackQueryMode.ALBUM).withSort(LocalQueries.QueryAllTracks.SortType.NUMBER));
                        // The merged list is read once, before the menu choice is handled, and the
                        // delete dialog later works on this same snapshot.
                        final List<TrackInterface> tracks = Utils.getTrackInterfacesList(trackRequest.getData(0, 0));
                        switch (menuItem.getItemId()) {
                            case R.id.delete:
                                Utils.showDeleteConfirmationDialog(anchor.getContext(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The merged list mixes both sources, so each track is
                                        // checked on its own to decide where it is removed from.
                                        for (TrackInterface track : tracks) {
                                            if (track instanceof ConditionalDownloadLocalTrack) {
                                                ConditionalDownloadController.getInstance().remove(track);
                                            } else {
                                                MediaStoreDatabase.remove(track);
                                            }
                                        }
                                    }
                                });
                                break;
                            case R.id.play_all:
                                PlayerController.getInst().playAll(tracks);
                                break;
                            case R.id.play_as_next:
                                // All album tracks go in as one block, starting right after the
                                // current entry.
                                Queue.getInst().addTracksAtPosition(tracks, Queue.getInst().getCurrentIndex() + 1);
                                break;
                            case R.id.play_at_the_end:
                                Queue.getInst().addTracks(tracks);
                                break;
                        }
                    } else if (item instanceof Artist) {
                        Artist artist = (Artist) item;
                        // Artist tracks are merged from both stores in the same way as album
                        // tracks, but without extra query or sort settings; artists have no delete
                        // case.
                        MergedDataRequestInterface<LocalTrack> trackRequest = new MergedDataRequestInterface<>(new MediaStoreDatabase.QueryTracksForArtist().withQuery(artist), new ConditionalDownloadDatabase.QueryTracksForArtist().withQuery(artist));
                        List<TrackInterface> tracks = Utils.getTrackInterfacesList(trackRequest.getData(0, 0));
                        switch (menuItem.getItemId()) {
                            case R.id.play_all:
                                PlayerController.getInst().playAll(tracks);
                                break;
                            case R.id.play_as_next:
                                Queue.getInst().addTracksAtPosition(tracks, Queue.getInst().getCurrentIndex() + 1);
                                break;
                            case R.id.play_at_the_end:
                                Queue.getInst().addTracks(tracks);
                                break;
                        }
                    } else {
                        throw new IOException("tmp");
                    }
                } catch (IOException | MuzodajniaServerException ex) {
                    // Reached when a merged query throws, so the chosen action does nothing beyond
                    // showing this toast.
                    Toast.makeText(anchor.getContext(), R.string.cannot_read_files, Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
                // Returning false reports the click as not handled by this listener.
                return false;
            }
        });
        menu.show();
    }
}
