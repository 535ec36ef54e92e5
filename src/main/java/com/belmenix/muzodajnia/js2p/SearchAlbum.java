/*
 * Represents one album in Gson-mapped search data. It holds SearchArtist entries, an Image, a
 * numeric id and year, a title and one untyped value, and equals and hashCode cover all six
 * fields.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class SearchAlbum {

    /**
     * Initialized to an empty list so that a parsed album without the artists key can still be
     * iterated. A JSON null or the all-args constructor may still set it to null.
     */
    @Expose
    @SerializedName("artists")
    public List<SearchArtist> artists = new ArrayList<SearchArtist>();
    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("image")
    public Image image;
    /**
     * A long, so a missing releaseYear key reads as 0 rather than null.
     */
    @Expose
    @SerializedName("releaseYear")
    public long releaseYear;
    /**
     * Declared as Object, so Gson fills it with its generic forms: a map for a JSON object, a list
     * for an array, a Double for a number, or a String. equals then compares those structures.
     */
    @Expose
    @SerializedName("searchDistributionUsages")
    public Object searchDistributionUsages;
    @Expose
    @SerializedName("title")
    public String title;

    public SearchAlbum() {
    }

    public SearchAlbum(List<SearchArtist> artists, long id, Image image, long releaseYear, Object searchDistributionUsages, String title) {
        this.artists = artists;
        this.id = id;
        this.image = image;
        this.releaseYear = releaseYear;
        this.searchDistributionUsages = searchDistributionUsages;
        this.title = title;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("artists", artists).append("id", id).append("image", image).append("releaseYear", releaseYear).append("searchDistributionUsages", searchDistributionUsages).append("title", title).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(image).append(artists).append(searchDistributionUsages).append(id).append(title).append(releaseYear).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof SearchAlbum) == false) {
            return false;
        }
        SearchAlbum rhs = ((SearchAlbum) other);
        return new EqualsBuilder().append(image, rhs.image).append(artists, rhs.artists).append(searchDistributionUsages, rhs.searchDistributionUsages).append(id, rhs.id).append(title, rhs.title).append(releaseYear, rhs.releaseYear).isEquals();
    }

}
