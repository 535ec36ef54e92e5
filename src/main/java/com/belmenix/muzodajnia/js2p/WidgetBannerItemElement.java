/*
 * Gson model pairing a banner's content with the target a click leads to. Target holds an id, a
 * type and a url, and its nested Type enum works like Widget.Type: it stores each wire string,
 * maps strings back through a table filled once at class load, and prints each constant as its
 * string. Equality and hashing in both classes cover every field, so two elements match only when
 * both banner item and target match.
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
 * One banner of the home banner widget.
 */
public class WidgetBannerItemElement {

    @SerializedName("bannerItem")
    @Expose
    public BannerItem bannerItem;
    @SerializedName("target")
    @Expose
    public WidgetBannerItemElement.Target target;

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("bannerItem", bannerItem).append("target", target).toString();
    }

    @Override
    public int hashCode() {
        // The banner item is hashed before the target; with both null the result is still a fixed
        // value, not an exception.
        return new HashCodeBuilder().append(bannerItem).append(target).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof WidgetBannerItemElement)) {
            return false;
        }
        WidgetBannerItemElement rhs = ((WidgetBannerItemElement) other);
        // The target is compared through Target.equals, which checks id, type and url.
        return new EqualsBuilder().append(bannerItem, rhs.bannerItem).append(target, rhs.target).isEquals();
    }

    /**
     * Where a click on the banner leads.
     */
    public static class Target {

        @SerializedName("id")
        @Expose
        public long id;
        @SerializedName("type")
        @Expose
        public WidgetBannerItemElement.Target.Type type;
        /**
         * Address opened for an EXTERNAL target.
         */
        @SerializedName("url")
        @Expose
        public String url;

        @Override
        public String toString() {
            return new ToStringBuilder(this).append("id", id).append("type", type).append("url", url).toString();
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder().append(id).append(type).append(url).toHashCode();
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof Target)) {
                return false;
            }
            Target rhs = ((Target) other);
            // The id is compared by value, the type by identity and the url by String equality; a
            // difference in any one makes the targets unequal.
            return new EqualsBuilder().append(id, rhs.id).append(type, rhs.type).append(url, rhs.url).isEquals();
        }

        /**
         * Same lookup scheme as Widget.Type but with six constants. The two enums are separate, so
         * ALBUM here is a different constant from Widget.Type.ALBUM, and one cannot be assigned
         * where the other is expected.
         */
        public enum Type {

            @SerializedName("TRACK")
            TRACK("TRACK"),
            @SerializedName("ARTIST")
            ARTIST("ARTIST"),
            @SerializedName("ALBUM")
            ALBUM("ALBUM"),
            @SerializedName("ARTICLE")
            ARTICLE("ARTICLE"),
            @SerializedName("PLAYLIST")
            PLAYLIST("PLAYLIST"),
            @SerializedName("EXTERNAL")
            EXTERNAL("EXTERNAL");
            private final String value;
            /**
             * Shared static table, filled by the block below with one entry per constant, six in
             * all.
             */
            private final static Map<String, WidgetBannerItemElement.Target.Type> CONSTANTS = new HashMap<String, WidgetBannerItemElement.Target.Type>();

            static {
                // Runs once when the enum class loads, so the table is complete before fromValue
                // can be called.
                for (WidgetBannerItemElement.Target.Type c: values()) {
                    CONSTANTS.put(c.value, c);
                }
            }

            private Type(String value) {
                this.value = value;
            }

            @Override
            public String toString() {
                // Gives the wire string, for example "EXTERNAL", which here matches the constant
                // name.
                return this.value;
            }

            public String value() {
                return this.value;
            }

            /**
             * Throws IllegalArgumentException carrying the given string for anything outside the
             * six exact values, including null and lowercase forms such as "track".
             */
            public static WidgetBannerItemElement.Target.Type fromValue(String value) {
                WidgetBannerItemElement.Target.Type constant = CONSTANTS.get(value);
                if (constant == null) {
                    throw new IllegalArgumentException(value);
                } else {
                    return constant;
                }
            }

        }

    }

}
