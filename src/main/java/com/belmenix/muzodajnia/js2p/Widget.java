/*
 * Gson model of a widget with an id, a key and a type taken from the nested enum. The enum keeps
 * each constant's wire string, maps strings back through a lookup table filled once when the enum
 * class loads, and prints each constant as its string. Equality and hashing cover all three widget
 * fields.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Home screen widget: its id is what the widget content calls take.
 */
public class Widget {

    @SerializedName("id")
    @Expose
    public long id;
    @SerializedName("key")
    @Expose
    public String key;
    /**
     * fromValue throws on an unknown string, while Gson yields null for one.
     */
    @SerializedName("type")
    @Expose
    public Widget.Type type;

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("id", id).append("key", key).append("type", type).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(key).append(type).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Widget)) {
            return false;
        }
        Widget rhs = ((Widget) other);
        // The type is compared by enum identity through equals, so widgets with the same id and
        // key but different types are unequal.
        return new EqualsBuilder().append(id, rhs.id).append(key, rhs.key).append(type, rhs.type).isEquals();
    }

    public enum Type {

        @SerializedName("ALBUM")
        ALBUM("ALBUM"),
        @SerializedName("PLAYLIST")
        PLAYLIST("PLAYLIST"),
        @SerializedName("BANNER")
        BANNER("BANNER"),
        @SerializedName("GENRE")
        GENRE("GENRE");
        private final String value;
        /**
         * Static map shared by all constants; the block below fills it with one entry per
         * constant, four in all.
         */
        private final static Map<String, Widget.Type> CONSTANTS = new HashMap<String, Widget.Type>();

        static {
            // Runs once at class load, for example mapping the string "GENRE" to GENRE.
            for (Widget.Type c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private Type(String value) {
            this.value = value;
        }

        /**
         * Returns the wire string, not the constant name, though here the two match.
         */
        @Override
        public String toString() {
            return this.value;
        }

        public String value() {
            return this.value;
        }

        /**
         * The lookup is case-sensitive: "ALBUM" gives ALBUM, while "album" or null finds nothing
         * and throws IllegalArgumentException, with the given value as its message.
         */
        public static Widget.Type fromValue(String value) {
            Widget.Type constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
