/*
 * Pairs a genre's icon string with a Playlist for Gson binding. Equality and hashing cover both
 * fields, so two entries are equal only when the icon strings match and the Playlist objects are
 * equal by their own equals.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class GenrePlaylist {

    @SerializedName("icon")
    @Expose
    public String icon;
    @SerializedName("playlist")
    @Expose
    public Playlist playlist;

    public GenrePlaylist() {
    }

    /**
     * Keeps the playlist reference, so later changes to that Playlist also change this object's
     * hash.
     */
    public GenrePlaylist(String icon, Playlist playlist) {
        this.icon = icon;
        this.playlist = playlist;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("icon", icon).append("playlist", playlist).toString();
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals. A null in either is allowed and hashes consistently.
        return new HashCodeBuilder().append(icon).append(playlist).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof GenrePlaylist) == false) {
            return false;
        }
        GenrePlaylist rhs = ((GenrePlaylist) other);
        return new EqualsBuilder().append(icon, rhs.icon).append(playlist, rhs.playlist).isEquals();
    }

}
