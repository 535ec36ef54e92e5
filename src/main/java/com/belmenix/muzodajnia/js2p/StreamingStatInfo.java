/*
 * Holds the details of one streaming play: product and user ids, a start time and a duration, plus
 * source, source type, quality and channel. Gson maps these to and from JSON. Four nested enums
 * give the fixed vocabularies. Each enum pairs a @SerializedName, which Gson uses for the JSON
 * text, with a value string and a static lookup map that fromValue reads for code converting
 * strings by hand. Equality and hashing cover all eight fields through Commons Lang builders.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class StreamingStatInfo {

    @Expose
    @SerializedName("channelType")
    public StreamingStatInfo.ChannelType channelType;
    @Expose
    @SerializedName("productId")
    public long productId;
    @Expose
    @SerializedName("quality")
    public StreamingStatInfo.Quality quality;
    @Expose
    @SerializedName("streamingSource")
    public StreamingStatInfo.StreamingSource streamingSource;
    @Expose
    @SerializedName("streamingSourceType")
    public StreamingStatInfo.StreamingSourceType streamingSourceType;
    /**
     * The start time is a plain String, so its format is whatever the producer writes; nothing
     * here parses it.
     */
    @Expose
    @SerializedName("streamingStartTime")
    public String streamingStartTime;
    /**
     * This is a primitive long, so an unset or missing value is 0, and this class fixes no unit.
     */
    @Expose
    @SerializedName("streamingTime")
    public long streamingTime;
    @Expose
    @SerializedName("userId")
    public long userId;

    public StreamingStatInfo() {
    }

    /**
     * Stores every argument as given. Enum fields may be null, and equals and hashCode accept
     * that.
     */
    public StreamingStatInfo(StreamingStatInfo.ChannelType channelType, long productId, StreamingStatInfo.Quality quality, StreamingStatInfo.StreamingSource streamingSource, StreamingStatInfo.StreamingSourceType streamingSourceType, String streamingStartTime, long streamingTime, long userId) {
        super();
        this.channelType = channelType;
        this.productId = productId;
        this.quality = quality;
        this.streamingSource = streamingSource;
        this.streamingSourceType = streamingSourceType;
        this.streamingStartTime = streamingStartTime;
        this.streamingTime = streamingTime;
        this.userId = userId;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("channelType", channelType)
                .append("productId", productId)
                .append("quality", quality)
                .append("streamingSource", streamingSource)
                .append("streamingSourceType", streamingSourceType)
                .append("streamingStartTime", streamingStartTime)
                .append("streamingTime", streamingTime)
                .append("userId", userId)
                .toString();
    }

    /**
     * Enum fields hash through Enum.hashCode, which is identity-based and can change between JVM
     * runs. These hash codes therefore only hold within one run.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(streamingStartTime)
                .append(productId)
                .append(streamingSourceType)
                .append(channelType)
                .append(streamingSource)
                .append(userId)
                .append(quality)
                .append(streamingTime)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Rejects null and other types. Equality then requires all eight fields to match,
        // including the start-time string character for character.
        if (!(other instanceof StreamingStatInfo) ) {
            return false;
        }
        StreamingStatInfo rhs = ((StreamingStatInfo) other);
        return new EqualsBuilder()
                .append(streamingStartTime, rhs.streamingStartTime)
                .append(productId, rhs.productId)
                .append(streamingSourceType, rhs.streamingSourceType)
                .append(channelType, rhs.channelType)
                .append(streamingSource, rhs.streamingSource)
                .append(userId, rhs.userId)
                .append(quality, rhs.quality)
                .append(streamingTime, rhs.streamingTime)
                .isEquals();
    }




    /**
     * Names the client channel. Each constant's value equals its name, so value(), toString() and
     * the Gson name all give the same text, e.g. WINDOWS_PHONE.
     */
    public enum ChannelType {

        @SerializedName("WWW")
        WWW("WWW"),
        @SerializedName("ANDROID")
        ANDROID("ANDROID"),
        @SerializedName("IOS")
        IOS("IOS"),
        @SerializedName("WINDOWS_PHONE")
        WINDOWS_PHONE("WINDOWS_PHONE"),
        @SerializedName("OTHER")
        OTHER("OTHER");
        private final String value;
        /**
         * Filled once in the static block below from values(), mapping each value string to its
         * constant. After that, only fromValue reads it.
         */
        private final static Map<String, ChannelType> CONSTANTS = new HashMap<String, ChannelType>();

        static {
            for (ChannelType c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private ChannelType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Returns the value string rather than the constant name; for these constants the two
            // are identical.
            return this.value;
        }

        public String value() {
            return this.value;
        }

        /**
         * Looks the string up in CONSTANTS: fromValue("IOS") returns IOS. An unknown, lower-case
         * or null string finds nothing and throws IllegalArgumentException with that string as its
         * message.
         */
        public static ChannelType fromValue(String value) {
            ChannelType constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }



    /**
     * Two playback levels. Lookup works as in ChannelType, so fromValue("HIGH") gives HIGH and
     * fromValue("MEDIUM") throws.
     */
    public enum Quality {

        @SerializedName("LOW")
        LOW("LOW"),
        @SerializedName("HIGH")
        HIGH("HIGH");
        private final String value;
        private final static Map<String, Quality> CONSTANTS = new HashMap<String, Quality>();

        static {
            for (Quality c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private Quality(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        public String value() {
            return this.value;
        }

        public static Quality fromValue(String value) {
            Quality constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }



    /**
     * Uses the same lookup scheme as the other enums, with ONLINE, CACHE and DOWNLOAD as the only
     * accepted strings.
     */
    public enum StreamingSource {

        @SerializedName("ONLINE")
        ONLINE("ONLINE"),
        @SerializedName("CACHE")
        CACHE("CACHE"),
        @SerializedName("DOWNLOAD")
        DOWNLOAD("DOWNLOAD");
        private final String value;
        private final static Map<String, StreamingSource> CONSTANTS = new HashMap<String, StreamingSource>();

        static {
            for (StreamingSource c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private StreamingSource(String value) {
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
         * The lookup is case-sensitive, like every fromValue here: "cache" throws, while "CACHE"
         * returns CACHE.
         */
        public static StreamingSource fromValue(String value) {
            StreamingSource constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }



    /**
     * fromValue accepts exactly "STREAMING" and "RADIO".
     */
    public enum StreamingSourceType {

        @SerializedName("STREAMING")
        STREAMING("STREAMING"),
        @SerializedName("RADIO")
        RADIO("RADIO");
        private final String value;
        private final static Map<String, StreamingSourceType> CONSTANTS = new HashMap<String, StreamingSourceType>();

        static {
            // values() returns the constants in declaration order. Every value string is distinct,
            // so no entry overwrites another.
            for (StreamingSourceType c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private StreamingSourceType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        public String value() {
            return this.value;
        }

        public static StreamingSourceType fromValue(String value) {
            StreamingSourceType constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }


}
