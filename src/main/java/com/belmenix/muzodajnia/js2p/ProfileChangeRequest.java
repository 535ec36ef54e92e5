/*
 * Builds the JSON body for a profile change. It carries a subset of the Profile fields, which Gson
 * writes under the annotated keys. equals and hashCode span all five fields. Its Gender enum has
 * the same constants as Profile.Gender but is a separate type with its own lookup map.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ProfileChangeRequest
{

    @Expose
    @SerializedName("agreements")
    public NotificationAgreements agreements;
    /**
     * As a primitive long, birthYear is always written, as 0 if never set. Null reference fields
     * are left out under Gson's default settings.
     */
    @Expose
    @SerializedName("birthYear")
    public long birthYear;
    @Expose
    @SerializedName("gender")
    public Gender gender;
    @Expose
    @SerializedName("musicQuality")
    public MusicQuality musicQuality;
    @Expose
    @SerializedName("username")
    public String username;

    /**
     * Leaves every reference null and birthYear 0, so set the wanted fields before serializing.
     */
    public ProfileChangeRequest()
    {
    }

    public ProfileChangeRequest(NotificationAgreements agreements, long birthYear, Gender gender, MusicQuality musicQuality, String username)
    {
        this.agreements = agreements;
        this.birthYear = birthYear;
        this.gender = gender;
        this.musicQuality = musicQuality;
        this.username = username;
    }

    public String toString()
    {
        return (new ToStringBuilder(this)).append("agreements", agreements).append("birthYear", birthYear).append("gender", gender).append("musicQuality", musicQuality).append("username", username).toString();
    }

    public int hashCode()
    {
        return (new HashCodeBuilder()).append(agreements).append(gender).append(musicQuality).append(birthYear).append(username).toHashCode();
    }

    public boolean equals(Object other)
    {
        if(other == this)
            return true;
        if(!(other instanceof ProfileChangeRequest))
        {
            return false;
        } else
        {
            ProfileChangeRequest rhs = (ProfileChangeRequest) other;
            // The fields are compared in the same order that hashCode appends them. birthYear is
            // compared by value and the others through their own equals.
            return (new EqualsBuilder()).append(agreements, rhs.agreements).append(gender, rhs.gender).append(musicQuality, rhs.musicQuality).append(birthYear, rhs.birthYear).append(username, rhs.username).isEquals();
        }
    }

    /**
     * A value taken from a Profile must be converted, for example
     * ProfileChangeRequest.Gender.fromValue(profile.gender.value()). That call fails with
     * NullPointerException when profile.gender is null.
     */
    public static enum Gender
    {

        @SerializedName("MALE")
        MALE("MALE"),
        @SerializedName("FEMALE")
        FEMALE("FEMALE");
        private final String value;
        private static final Map<String, Gender> CONSTANTS = new HashMap();

        private Gender(String value)
        {
            this.value = value;
        }

        public String toString()
        {
            return value;
        }

        public String value()
        {
            return value;
        }

        /**
         * Exact-match lookup: any string other than "MALE" or "FEMALE", null included, throws
         * IllegalArgumentException.
         */
        public static Gender fromValue(String value)
        {
            Gender constant = CONSTANTS.get(value);
            if(constant == null)
                throw new IllegalArgumentException(value);
            else
                return constant;
        }

        static
        {
            // Fills CONSTANTS after both constants are built, one entry per distinct value string.
            Gender genders[] = values();
            int length = genders.length;
            for(int index = 0; index < length; index++)
            {
                Gender gender = genders[index];
                CONSTANTS.put(gender.value, gender);
            }

        }
    }

}
