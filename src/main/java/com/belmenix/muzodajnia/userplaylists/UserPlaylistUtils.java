package com.belmenix.muzodajnia.userplaylists;

import com.belmenix.muzodajnia.js2p.UserPlaylist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class UserPlaylistUtils {
    private UserPlaylistUtils() {}

    /**
     * Sorts the list in place by name, using case-sensitive String order. For example, "Zebra"
     * sorts before "apple" because uppercase letters have lower code units. A null name sorts
     * after all non-null names.
     */
    public static void sortAlphabetically(List<UserPlaylist> playlists) {
        Collections.sort(
            playlists,
            new Comparator<UserPlaylist>() {
                @Override
                public int compare(UserPlaylist o1, UserPlaylist o2) {
                    return o1.name == null ? (o2.name == null ? 0 : 1)
                        : o2.name == null ? -1 : o1.name.compareTo(o2.name);
                }
            }
        );
    }

    /**
     * Keeps list order and duplicates. A null list gives a new empty list.
     */
    public static List<Long> extractIds(List<UserPlaylist> playlists) {
        final List<Long> ids = new ArrayList<>();
        if (playlists != null) {
            for (UserPlaylist playlist : playlists) {
                ids.add(playlist.id);
            }
        }
        return ids;
    }
}
