/*
 * Summarizes one user playlist with an id, a name, a creation time kept as raw text, an image, a
 * track count and a url, mapped through Gson. equals and hashCode use all six fields. Because the
 * class is Serializable, Java serialization also writes the referenced Image and fails if Image is
 * not serializable.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class UserPlaylist
    implements Serializable
{

    /**
     * createdAt is an unparsed String, so equals compares text: two spellings of the same moment
     * are unequal.
     */
    @SerializedName("createdAt")
    @Expose
    public String createdAt;
    @SerializedName("id")
    @Expose
    public long id;
    @SerializedName("image")
    @Expose
    public Image image;
    @SerializedName("name")
    @Expose
    public String name;
    /**
     * tracksCount is stored as given and is not derived from any list of tracks here; a missing
     * key leaves it 0.
     */
    @SerializedName("tracksCount")
    @Expose
    public long tracksCount;
    @SerializedName("url")
    @Expose
    public String url;

    public UserPlaylist() {
    }

    public UserPlaylist(String createdAt, long id, Image image, String name, long tracksCount, String url) {
        this.createdAt = createdAt;
        this.id = id;
        this.image = image;
        this.name = name;
        this.tracksCount = tracksCount;
        this.url = url;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("createdAt", createdAt).append("id", id).append("image", image).append("name", name).append("tracksCount", tracksCount).append("url", url).toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so playlists that are equal always
        // share a hash code.
        return new HashCodeBuilder().append(createdAt).append(image).append(tracksCount).append(name).append(id).append(url).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof UserPlaylist)) {
            return false;
        }
        UserPlaylist rhs = ((UserPlaylist) other);
        return new EqualsBuilder().append(createdAt, rhs.createdAt).append(image, rhs.image).append(tracksCount, rhs.tracksCount).append(name, rhs.name).append(id, rhs.id).append(url, rhs.url).isEquals();
    }

}
