/*
 * Names one album or track by id and type for a playlist request; the nested Type enum maps the
 * strings ALBUM and TRACK to constants in both directions.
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
 * One album or track to put into a user playlist.
 */
public class ElementDefinition {

    @SerializedName("id")
    @Expose
    public long id;
    @SerializedName("type")
    @Expose
    public ElementDefinition.Type type;

    /**
     * Leaves id at 0 and type null.
     */
    public ElementDefinition() {
    }

    public ElementDefinition(long id, ElementDefinition.Type type) {
        this.id = id;
        this.type = type;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("id", id).append("type", type).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(type).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ElementDefinition)) {
            return false;
        }
        ElementDefinition rhs = ((ElementDefinition) other);
        return new EqualsBuilder().append(id, rhs.id).append(type, rhs.type).isEquals();
    }

    public enum Type {

        /**
         * Gson reads and writes this constant as the string ALBUM; an unknown string in JSON is
         * read as null rather than failing.
         */
        @SerializedName("ALBUM")
        ALBUM("ALBUM"),
        @SerializedName("TRACK")
        TRACK("TRACK");
        private final String value;
        /**
         * Filled in the static block below, after all constants exist; a constructor could not
         * reach it, as the map is still null while the constants are built.
         */
        private final static Map<String, ElementDefinition.Type> CONSTANTS = new HashMap<String, ElementDefinition.Type>();

        static {
            for (ElementDefinition.Type c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private Type(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Returns the wire string, which here is the same as the constant's name.
            return this.value;
        }

        public String value() {
            return this.value;
        }

        public static ElementDefinition.Type fromValue(String value) {
            ElementDefinition.Type constant = CONSTANTS.get(value);
            // Unknown strings and null both throw, since HashMap.get returns null for them;
            // fromValue("ALBUM") returns ALBUM, while fromValue("album") throws.
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
