/*
 * Gson-mapped value object for one album in a cart: album and artist ids and names, a preview URL
 * and a track count. Each field is read and written under the JSON key in its @SerializedName.
 * toString, hashCode and equals all cover the same six fields, so two instances built from the
 * same JSON compare equal and hash alike.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class CartAlbumDescription {

    /**
     * The id fields and tracksCount are primitive longs, so JSON that omits them leaves them at 0
     * rather than null.
     */
    @Expose
    @SerializedName("albumId")
    public long albumId;
    @Expose
    @SerializedName("albumTitle")
    public String albumTitle;
    @Expose
    @SerializedName("artistId")
    public long artistId;
    @Expose
    @SerializedName("artistName")
    public String artistName;
    @Expose
    @SerializedName("previewUrl")
    public String previewUrl;
    @Expose
    @SerializedName("tracksCount")
    public long tracksCount;

    /**
     * No args constructor for use in serialization
     * 
     */
    public CartAlbumDescription() {
    }

    /**
     * Stores the arguments without checks; null strings are allowed and count as equal to other
     * nulls in equals.
     */
    public CartAlbumDescription(long albumId, String albumTitle, long artistId, String artistName, String previewUrl, long tracksCount) {
        super();
        this.albumId = albumId;
        this.albumTitle = albumTitle;
        this.artistId = artistId;
        this.artistName = artistName;
        this.previewUrl = previewUrl;
        this.tracksCount = tracksCount;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("albumId", albumId).append("albumTitle", albumTitle).append("artistId", artistId).append("artistName", artistName).append("previewUrl", previewUrl).append("tracksCount", tracksCount).toString();
    }

    @Override
    public int hashCode() {
        // The field order differs from toString. This changes only the hash value, not the rule
        // that equal objects share a hash.
        return new HashCodeBuilder().append(previewUrl).append(tracksCount).append(albumId).append(albumTitle).append(artistId).append(artistName).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Uses instanceof, so null is rejected here.
        if ((other instanceof CartAlbumDescription) == false) {
            return false;
        }
        CartAlbumDescription rhs = ((CartAlbumDescription) other);
        return new EqualsBuilder().append(previewUrl, rhs.previewUrl).append(tracksCount, rhs.tracksCount).append(albumId, rhs.albumId).append(albumTitle, rhs.albumTitle).append(artistId, rhs.artistId).append(artistName, rhs.artistName).isEquals();
    }

}
