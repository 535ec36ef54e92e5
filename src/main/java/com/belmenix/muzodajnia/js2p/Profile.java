/*
 * Represents a user profile that Gson reads from and writes to JSON. It combines scalar fields
 * with nested objects for email, avatar, subscription, quality and notification agreements, and is
 * also marked Serializable. equals and hashCode cover all eleven fields, so two profiles match
 * only when every nested object is equal by its own equals. The nested Gender enum converts wire
 * strings to constants through a static lookup map.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Profile
    implements Serializable
{

    @Expose
    @SerializedName("agreements")
    public NotificationAgreements agreements;
    @Expose
    @SerializedName("avatar")
    public Image avatar;
    /**
     * birthYear and id are primitives, so a missing JSON key leaves them 0 rather than null. That
     * cannot be told apart from an explicit zero.
     */
    @Expose
    @SerializedName("birthYear")
    public long birthYear;
    @Expose
    @SerializedName("email")
    public Email email;
    @Expose
    @SerializedName("externalIdentityProviders")
    public List<ExternalIdentityProvider> externalIdentityProviders;
    @Expose
    @SerializedName("gender")
    public Gender gender;
    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("msisdn")
    public String msisdn;
    @Expose
    @SerializedName("musicQuality")
    public MusicQuality musicQuality;
    @Expose
    @SerializedName("subscription")
    public Subscription subscription;
    @Expose
    @SerializedName("username")
    public String username;

    public Profile()
    {
        // Seeds an empty list, so JSON without "externalIdentityProviders" gives an empty list
        // instead of null.
        externalIdentityProviders = new ArrayList();
    }

    public Profile(NotificationAgreements agreements, Image avatar, long birthYear, Email email, List<ExternalIdentityProvider> externalIdentityProviders, Gender gender, 
            long id, String msisdn, MusicQuality musicQuality, Subscription subscription, String username)
    {
        this.externalIdentityProviders = new ArrayList();
        this.agreements = agreements;
        this.avatar = avatar;
        this.birthYear = birthYear;
        this.email = email;
        // Overwrites the list created above with the caller's list by reference. Passing null
        // leaves the field null.
        this.externalIdentityProviders = externalIdentityProviders;
        this.gender = gender;
        this.id = id;
        this.msisdn = msisdn;
        this.musicQuality = musicQuality;
        this.subscription = subscription;
        this.username = username;
    }

    public String toString()
    {
        return (new ToStringBuilder(this)).append("agreements", agreements).append("avatar", avatar).append("birthYear", birthYear).append("email", email).append("externalIdentityProviders", externalIdentityProviders).append("gender", gender).append("id", id).append("msisdn", msisdn).append("musicQuality", musicQuality).append("subscription", subscription).append("username", username).toString();
    }

    public int hashCode()
    {
        // Covers exactly the fields that equals compares, in the same order, so equal profiles
        // hash alike. Keep both methods in step when adding a field.
        return (new HashCodeBuilder()).append(gender).append(birthYear).append(externalIdentityProviders).append(agreements).append(avatar).append(id).append(subscription).append(msisdn).append(musicQuality).append(email).append(username).toHashCode();
    }

    public boolean equals(Object other)
    {
        if(other == this)
            return true;
        if(!(other instanceof Profile))
        {
            return false;
        } else
        {
            Profile rhs = (Profile) other;
            return (new EqualsBuilder()).append(gender, rhs.gender).append(birthYear, rhs.birthYear).append(externalIdentityProviders, rhs.externalIdentityProviders).append(agreements, rhs.agreements).append(avatar, rhs.avatar).append(id, rhs.id).append(subscription, rhs.subscription).append(msisdn, rhs.msisdn).append(musicQuality, rhs.musicQuality).append(email, rhs.email).append(username, rhs.username).isEquals();
        }
    }

    /**
     * A different type from ProfileChangeRequest.Gender even though the constants match. Moving a
     * value across needs a by-string conversion such as
     * ProfileChangeRequest.Gender.fromValue(gender.value()).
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
         * Case-sensitive: "FEMALE" returns FEMALE, while "female" or null throws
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
            // Registers each constant under its value string once all constants exist, which enum
            // constructors cannot do themselves.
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
