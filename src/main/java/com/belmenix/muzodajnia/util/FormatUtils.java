package com.belmenix.muzodajnia.util;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.belmenix.audio.TrackInterface;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.Artist;
import com.belmenix.muzodajnia.js2p.Image;
import com.belmenix.muzodajnia.js2p.SearchAlbum;
import com.belmenix.muzodajnia.js2p.SearchTrack;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.track.AudioTrack;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class FormatUtils {

    /**
     * The hour pattern is used only for durations of at least one hour. Example: 65000 ms gives
     * "1:05".
     */
    public static String formatMilis(long milis) {
        final long hr = TimeUnit.MILLISECONDS.toHours(milis);
        final long min = TimeUnit.MILLISECONDS.toMinutes(milis) % 60;
        final long sec = TimeUnit.MILLISECONDS.toSeconds(milis) % 60;
        if (hr > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hr, min, sec);
        }
        return String.format(Locale.US, "%d:%02d", min, sec);
    }

    /**
     * Example: 3725 s gives "01:02:05", 605 s gives "10:05", 125 s gives "2:05". Minutes are
     * zero-padded only at 10 or above, or when hours are shown.
     */
    public static String formatSeconds(long seconds) {
        final long hr = seconds / 3600;
        final long min = (seconds % 3600) / 60;
        final long sec = seconds % 60;

        String minPattern = min > 9 ? "%02d:%02d" : "%01d:%02d";
        if (hr > 0) {
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hr, min, sec);
        } else {
            return String.format(Locale.ENGLISH, minPattern, min, sec);
        }
    }

    /**
     * Fetch album image URL.
     *
     * @param album {@link Album} to get image from.
     * @param size  {@link Utils.ImageSize} to pick.
     * @return {@link String} with image URL or null if no image is available.
     */
    public static String getAlbumImage(Album album, Utils.ImageSize size) {
        if (album == null || album.image == null) {
            return null;
        }

        return getImage(album.image, size);
    }

    /**
     * Fetch {@link AudioTrack} album image URL.
     *
     * @param track {@link AudioTrack} to get image from.
     * @param size  {@link Utils.ImageSize} to pick.
     * @return {@link String} with image URL or null if no image is available.
     */
    public static String getAlbumImage(AudioTrack track, Utils.ImageSize size) {
        if (track == null) {
            return null;
        }

        return getAlbumImage(track.getImage(), track.getAlbum(), size);
    }

    /**
     * Fetch {@link Track} album image URL.
     *
     * @param track {@link Track} to get image from.
     * @param size  {@link Utils.ImageSize} to pick.
     * @return {@link String} with image URL or null if no image is available.
     */
    public static String getAlbumImage(Track track, Utils.ImageSize size) {
        if (track == null) {
            return null;
        }

        return getAlbumImage(track.image, track.album, size);
    }

    /**
     * Fetch {@link TrackInterface} album image URL.
     *
     * @param track {@link TrackInterface} to get image from.
     * @param size  {@link Utils.ImageSize} to pick.
     * @return {@link String} with image URL or an empty string if the track is null.
     */
    public static String getAlbumImage(TrackInterface track, Utils.ImageSize size) {
        // Unlike the other overloads, a null track yields "" rather than null. AudioTrack goes
        // through the track-image-then-album fallback.
        if (track instanceof AudioTrack) {
            return getAlbumImage((AudioTrack) track, size);
        } else if (track != null) {
            return track.getAlbumImage();
        } else {
            return "";
        }
    }

    /**
     * Get proper album title for given track.
     *
     * @param track {@link TrackInterface} to get album title from.
     * @return {@link String} with album title or <code>Unknown</code> if no album title is
     * available.
     */
    public static String getAlbumTitle(TrackInterface track) {
        if (track == null) {
            return MuzodajniaApp.getContext().getString(R.string.unknown_album);
        }
        return getAlbumTitle(track.getAlbumTitle());
    }

    /**
     * Get proper album title for given track.
     *
     * @param track {@link Track} to get album title from.
     * @return {@link String} with album title or <code>Unknown</code> if no album title is
     * available.
     */
    public static String getAlbumTitle(Track track) {
        if (track == null) {
            return MuzodajniaApp.getContext().getString(R.string.unknown_album);
        }

        // A blank or whitespace-only title counts as missing.
        if (track.album != null && track.album.title != null && !track.album.title.trim()
                                                                                  .equals("")) {
            return track.album.title;
        }
        return MuzodajniaApp.getContext().getString(R.string.unknown_album);
    }

    /**
     * Get proper album title for given album.
     *
     * @param album {@link Album} to get title from.
     * @return {@link String} with album title or <code>Unknown</code> if no album title is available.
     */
    public static String getAlbumTitle(Album album) {
        if (album == null) return MuzodajniaApp.getContext().getString(R.string.unknown_album);
        return getAlbumTitle(album.title);
    }

    /**
     * Get proper album title for given album.
     *
     * @param albumTitle title of an album
     * @return {@link String} with album title or <code>Unknown</code> if no album title is available.
     */
    public static String getAlbumTitle(String albumTitle) {
        if (albumTitle == null || albumTitle.trim().equals("")) {
            return MuzodajniaApp.getContext().getString(R.string.unknown_album);
        }
        return albumTitle;
    }

    public static String getArtistAlbumPair(AudioTrack audioTrack) {
        return getArtistAlbumPair(audioTrack == null ? null : audioTrack.getTrack());
    }

    /**
     * Uses album artists first, then track artists. With no artists at all it returns the album
     * title as is, which may be null.
     */
    public static String getArtistAlbumPair(Track track) {
        if (track == null) return MuzodajniaApp.getContext().getString(R.string.unknown_artist);
        if (track.album == null) return MuzodajniaApp.getContext().getString(R.string.unknown_artist);
        List<Artist> artists = track.album.artists;
        if (artists == null || artists.isEmpty()) {
            artists = track.artists;
        }
        if (artists == null || artists.isEmpty()) {
            return track.album.title;
        } else {
            Artist artist = artists.get(0);
            // Writes the normalized name back into the shared Artist object, so a blank or "null"
            // name is replaced there by the unknown-track text.
            artist.name = getTrackTitle(artist.name);
            return getArtistAlbumPair(artist.name, track.album.title);
        }
    }

    /**
     * Get proper name/title to display for given artist name and album title.
     *
     * @return not-blank String with name/title that method picked, or default title as <code>Unknown artist</code>.
     */
    public static String getArtistAlbumPair(String artistName, String albumTitle) {
        // The album title is required. Without it, even a known artist yields the unknown-artist
        // text.
        if (TextUtils.isEmpty(albumTitle)) {
            return MuzodajniaApp.getContext().getString(R.string.unknown_artist);
        }
        if (TextUtils.isEmpty(artistName)) {
            return albumTitle;
        } else {
            return artistName + " - " + albumTitle;
        }
    }

    /**
     * Get proper artist and album title in format artist title - album title.
     *
     * @param track {@link TrackInterface} to get artist and album from.
     * @return {@link String} with proper artist title in format artist title - album title.
     */
    public static String getArtistAlbumPair(TrackInterface track) {
        // track must not be null.
        return getArtistAlbumPair(track.getArtistName(), track.getAlbumTitle());
    }

    /**
     * Get proper artist title for given track.
     *
     * @param track {@link SearchTrack} to get artist title from.
     * @return {@link String} with artist title or <code>Unknown</code> if no artist is available.
     */
    public static String getArtistTitle(SearchTrack track) {
        if (track == null) {
            return MuzodajniaApp.getContext().getString(R.string.unknown_artist);
        }

        // Only the first artist is considered, and a blank name counts as missing.
        if (track.artists == null || track.artists.size() == 0 || track.artists.get(0) == null ||
            track.artists.get(0).name == null || track.artists.get(0).name.trim().equals("")) {
            return MuzodajniaApp.getContext().getString(R.string.unknown_artist);
        }
        return track.artists.get(0).name;
    }

    /**
     * Get proper artist title for given album.
     *
     * @param album {@link Album} to get artist title from.
     * @return {@link String} with artist title or <code>Multiple artist</code> if the album is
     * null.
     */
    public static String getArtistTitle(Album album) {
        // A null album gives the multiple-artist text. An album with no usable artist gives the
        // unknown-artist text instead.
        if (album == null) return MuzodajniaApp.getContext().getString(R.string.multiple_artist);
        return getArtistTitle(album.artists);
    }

    /**
     * Get proper artist title for given album.
     *
     * @param album {@link SearchAlbum} to get artist title from.
     * @return {@link String} with artist title or <code>Multiple artist</code> if no artist is
     * available.
     */
    public static String getArtistTitle(SearchAlbum album) {
        if (album == null) return MuzodajniaApp.getContext().getString(R.string.multiple_artist);
        if (album.artists == null || album.artists.size() == 0 ||
            album.artists.get(0) == null || album.artists.get(0).name == null ||
            album.artists.get(0).name.trim().equals("")) {
            return MuzodajniaApp.getContext().getString(R.string.multiple_artist);
        }

        return album.artists.get(0).name;
    }

    /**
     * Get proper artist title for given track.
     *
     * @param track {@link Track} to get artist title from.
     * @return {@link String} with artist title or <code>Unknown</code> if no artist is available.
     */
    public static String getArtistTitle(Track track) {
        if (track == null) {
            return MuzodajniaApp.getContext().getString(R.string.unknown_artist);
        }
        return getArtistTitle(track.artists);
    }

    /**
     * Get proper artist title for given track.
     *
     * @param track {@link TrackInterface} to get artist title from.
     * @return {@link String} with artist title or <code>Unknown</code> if no artist is available.
     */
    public static String getArtistTitle(TrackInterface track) {
        if (track == null) {
            return MuzodajniaApp.getContext().getString(R.string.unknown_artist);
        }
        return getArtistTitle(track.getArtistName());
    }

    /**
     * Fetch image URL.
     *
     * @param image {@link Image} to get URL from.
     * @param size  {@link Utils.ImageSize} to pick.
     * @return {@link String} with image URL or null if no image is available.
     */
    public static String getImage(Image image, Utils.ImageSize size) {
        if (image == null) return null;
        // Each size falls back to the nearest available URL. SMALL tries medium then large; MEDIUM
        // tries large then small; LARGE tries medium then small. The result is null only when all
        // three are null. A null size throws NullPointerException from the switch.
        switch (size) {
            case SMALL:
                return image.smallUrl != null ?
                       image.smallUrl :
                       (image.mediumUrl != null ? image.mediumUrl : image.largeUrl);
            case MEDIUM:
                return image.mediumUrl != null ?
                       image.mediumUrl :
                       (image.largeUrl != null ? image.largeUrl : image.smallUrl);
            case LARGE:
                return image.largeUrl != null ?
                       image.largeUrl :
                       (image.mediumUrl != null ? image.mediumUrl : image.smallUrl);
        }

        return null;
    }

    /**
     * Get proper track title and artist name pair in format track title - artist title.
     *
     * @param track  {@link String} track title
     * @param artist {@link String} artist name
     * @return {@link String} with proper artist title in format track title - artist title.
     */
    public static String getTrackArtistPair(String track, String artist) {
        if (TextUtils.isEmpty(track)) {
            return MuzodajniaApp.getContext().getString(R.string.unknown_track);
        }
        if (TextUtils.isEmpty(artist)) {
            return track;
        } else {
            return track + " - " + artist;
        }
    }

    /**
     * Get proper track title and artist title in format track title - artist title.
     *
     * @param track {@link TrackInterface} to get artist and track from.
     * @return {@link String} with proper artist title in format track title - artist title.
     */
    public static String getTrackArtistPair(TrackInterface track) {
        // track must not be null.
        return getTrackArtistPair(track.getTrackTitle(), track.getArtistName());
    }

    public static String getTrackArtistTitle(AudioTrack data) {
        // Artist comes first here, unlike getTrackArtistPair, which puts the track first.
        return getArtistTitle(data) + " - " + getTrackTitle(data);
    }

    /**
     * Get proper track title for given track.
     *
     * @param track {@link TrackInterface} to get track title from.
     * @return {@link String} with track title or <code>Unknown</code> if no title is available.
     */
    public static String getTrackTitle(TrackInterface track) {
        if (track == null) return MuzodajniaApp.getContext().getString(R.string.unknown_track);
        return getTrackTitle(track.getTrackTitle());
    }

    /**
     * Get proper track title for given title.
     *
     * @param title {@link String} track title to check.
     * @return {@link String} with track title or <code>Unknown</code> if no title is available.
     */
    public static String getTrackTitle(String title) {
        // The literal text "null" counts as a missing title, as do blank strings.
        if (title == null || title.equals("null") || title.trim().length() == 0)
            return MuzodajniaApp.getContext().getString(R.string.unknown_track);
        return title;
    }

    /**
     * Get proper track title for given track.
     *
     * @param track {@link Track} to get title from.
     * @return {@link String} with track title or <code>Unknown</code> if no title is available.
     */
    public static String getTrackTitle(Track track) {
        if (track == null) {
            return MuzodajniaApp.getContext().getString(R.string.unknown_track);
        }

        // Stores the normalized title back into the track, so later reads of track.title see the
        // replacement.
        track.title = getTrackTitle(track.title);
        return track.title;
    }

    /**
     * Prints each present field with a short tag, separated by single spaces. first tracks whether
     * a separator is needed. Extras are expanded as a map, and a selector is printed recursively.
     */
    public static String toString(Intent intent) {
        final StringBuilder b = new StringBuilder("Intent { ");
        boolean first = true;
        String action = intent.getAction();
        if (action != null) {
            b.append("act=").append(action);
            first = false;
        }
        Set<String> categories = intent.getCategories();
        if (categories != null) {
            if (!first) {
                b.append(' ');
            }
            first = false;
            b.append("cat=[");
            for (String category : categories) {
                b.append(category).append(',');
            }
            // Removes the trailing comma. An empty category set prints "cat=[]".
            if (!categories.isEmpty()) {
                b.deleteCharAt(b.length() - 1);
            }
            b.append("]");
        }
        Uri data = intent.getData();
        if (data != null) {
            if (!first) {
                b.append(' ');
            }
            first = false;
            b.append("dat=").append(data);
        }
        String type = intent.getType();
        if (type != null) {
            if (!first) {
                b.append(' ');
            }
            first = false;
            b.append("typ=").append(type);
        }
        int flags = intent.getFlags();
        if (flags != 0) {
            if (!first) {
                b.append(' ');
            }
            first = false;
            b.append("flg=0x").append(Integer.toHexString(flags));
        }
        String pkg = intent.getPackage();
        if (pkg != null) {
            if (!first) {
                b.append(' ');
            }
            first = false;
            b.append("pkg=").append(pkg);
        }
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            if (!first) {
                b.append(' ');
            }
            first = false;
            b.append("cmp=").append(componentName.flattenToShortString());
        }
        Rect sourceBounds = intent.getSourceBounds();
        if (sourceBounds != null) {
            if (!first) {
                b.append(' ');
            }
            first = false;
            b.append("bnds=").append(sourceBounds.toShortString());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (!first) {
                b.append(' ');
            }
            // Extras have no tag, and first is not updated because the selector branch always adds
            // its own leading space.
            b.append(CollectionUtil.toMap(extras));
        }
        Intent selector = intent.getSelector();
        if (selector != null) {
            b.append(" sel={");
            b.append(toString(selector));
            b.append("}");
        }
        b.append(" }");

        return b.toString();
    }

    /**
     * Get album image URL preferring image from {@link Track}.
     *
     * @param image {@link Image} to get URL from.
     * @param album {@link Album} to get URL from if not found in {@link Image}.
     * @param size  {@link Utils.ImageSize} to pick.
     * @return {@link String} with image URL or null if no image is available.
     */
    private static String getAlbumImage(Image image, Album album, Utils.ImageSize size) {
        // The track's image wins. The album image is used only when the track's image gives no URL
        // at any size.
        String result = getImage(image, size);
        if (result == null && album != null) {
            return getImage(album.image, size);
        }
        return result;
    }

    /**
     * Get proper artist title for given artists.
     *
     * @param artists {@link List<Artist>} to get title from.
     * @return {@link String} with first artist name or <code>Unknown artist</code> if no artist is available.
     */
    private static String getArtistTitle(List<Artist> artists) {
        // Only the first artist's name is used, and a blank name counts as missing.
        if (artists == null || artists.size() == 0 || artists.get(0) == null ||
            artists.get(0).name == null || artists.get(0).name.trim().equals("")) {
            return MuzodajniaApp.getContext().getString(R.string.unknown_artist);
        }

        return artists.get(0).name;
    }

    /**
     * Only null maps to the unknown-artist text. An empty or blank name is returned unchanged,
     * unlike the list overload.
     */
    private static String getArtistTitle(String artistName) {
        return artistName == null ?
               MuzodajniaApp.getContext().getString(R.string.unknown_artist) :
               artistName;
    }

}
