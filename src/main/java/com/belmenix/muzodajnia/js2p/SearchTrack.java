/*
 * Describes one track in a search reply, filled by Gson from the JSON keys given in each
 * @SerializedName, with nested album, artist, image, sound, stream and distribution-usage objects.
 * Equality, hashing and the text form all go through Commons Lang builders over all ten fields.
 * Two tracks are therefore equal only when every nested object and both lists are equal too.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class SearchTrack {

    @Expose
    @SerializedName("album")
    public SearchAlbum album;
    /**
     * Starts as an empty list, so a track built with the no-arg constructor can be iterated
     * without a null check. The same holds for a track read from JSON without this key. The
     * all-args constructor may replace it with null.
     */
    @Expose
    @SerializedName("artists")
    public List<SearchArtist> artists = new ArrayList<SearchArtist>();
    @Expose
    @SerializedName("downloadUrl")
    public String downloadUrl;
    /**
     * Kept as the raw number from the JSON; this code fixes no unit, and a missing key leaves it
     * at 0.
     */
    @Expose
    @SerializedName("duration")
    public long duration;
    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("image")
    public Image image;
    /**
     * Has the same empty-list default as artists.
     */
    @Expose
    @SerializedName("searchDistributionUsages")
    public List<DistributionUsage> searchDistributionUsages = new ArrayList<DistributionUsage>();
    @Expose
    @SerializedName("sound")
    public Sound sound;
    @Expose
    @SerializedName("stream")
    public Stream stream;
    @Expose
    @SerializedName("title")
    public String title;

    public SearchTrack() {
    }

    /**
     * Keeps the caller's list references themselves, so later changes to those lists show through
     * this track and alter its hash code.
     */
    public SearchTrack(SearchAlbum album, List<SearchArtist> artists, String downloadUrl, long duration, long id, Image image, List<DistributionUsage> searchDistributionUsages, Sound sound, Stream stream, String title) {
        super();
        this.album = album;
        this.artists = artists;
        this.downloadUrl = downloadUrl;
        this.duration = duration;
        this.id = id;
        this.image = image;
        this.searchDistributionUsages = searchDistributionUsages;
        this.sound = sound;
        this.stream = stream;
        this.title = title;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("album", album)
                .append("artists", artists)
                .append("downloadUrl", downloadUrl)
                .append("duration", duration)
                .append("id", id)
                .append("image", image)
                .append("searchDistributionUsages", searchDistributionUsages)
                .append("sound", sound)
                .append("stream", stream)
                .append("title", title)
                .toString();
    }

    /**
     * Hashes exactly the fields equals compares. List fields hash through List.hashCode, which
     * depends on element order.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(duration)
                .append(image)
                .append(artists)
                .append(stream)
                .append(album)
                .append(searchDistributionUsages)
                .append(sound)
                .append(downloadUrl)
                .append(id)
                .append(title)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SearchTrack) ) {
            return false;
        }
        SearchTrack rhs = ((SearchTrack) other);
        // Lists are compared with List.equals, so the same artists in another order make the
        // tracks unequal. Primitive longs compare by value.
        return new EqualsBuilder()
                .append(duration, rhs.duration)
                .append(image, rhs.image)
                .append(artists, rhs.artists)
                .append(stream, rhs.stream)
                .append(album, rhs.album)
                .append(searchDistributionUsages, rhs.searchDistributionUsages)
                .append(sound, rhs.sound)
                .append(downloadUrl, rhs.downloadUrl)
                .append(id, rhs.id)
                .append(title, rhs.title)
                .isEquals();
    }

}
