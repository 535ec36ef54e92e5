/*
 * Gson-mapped cart entry that pairs a nested album description with an id and a state from the
 * nested State enum. equals and hashCode cover all three fields and delegate to
 * CartAlbumDescription for the album. Two entries therefore match only when their albums match
 * field by field. State converts between constants and JSON text in two ways: through Gson's
 * @SerializedName, and through a static lookup table that fromValue uses.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class CartDescription {

    /**
     * May be null; a null on both sides counts as equal in equals.
     */
    @Expose
    @SerializedName("description")
    public CartAlbumDescription description;
    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("state")
    public State state;

    /**
     * No args constructor for use in serialization
     * 
     */
    public CartDescription() {
    }

    public CartDescription(CartAlbumDescription description, long id, State state) {
        super();
        this.description = description;
        this.id = id;
        this.state = state;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("description", description).append("id", id).append("state", state).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(description).append(id).append(state).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof CartDescription) == false) {
            return false;
        }
        CartDescription rhs = ((CartDescription) other);
        return new EqualsBuilder().append(description, rhs.description).append(id, rhs.id).append(state, rhs.state).isEquals();
    }

    public enum State {

        @SerializedName("CREATED")
        CREATED("CREATED"),
        @SerializedName("WAITING")
        WAITING("WAITING"),
        @SerializedName("READY")
        READY("READY"),
        @SerializedName("INVALID")
        INVALID("INVALID");
        private final String value;
        /**
         * Filled once in the static block below, after all constants exist, and keyed by each
         * constant's value string.
         */
        private final static Map<String, State> CONSTANTS = new HashMap<String, State>();

        static {
            for (CartDescription.State c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private State(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        public String value() {
            return this.value;
        }

        /**
         * Lookup is exact and case-sensitive: fromValue("READY") returns READY. fromValue("ready")
         * or fromValue(null) finds no entry and throws IllegalArgumentException with the rejected
         * value as its message.
         */
        public static CartDescription.State fromValue(String value) {
            CartDescription.State constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
