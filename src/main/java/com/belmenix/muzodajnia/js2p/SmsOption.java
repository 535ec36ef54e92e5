/*
 * Holds the strings for one SMS option (code, number, question, confirmation and info), bound by
 * Gson to the JSON keys in each @SerializedName. It implements Serializable, and all its fields
 * are Strings, so an instance can pass through Java serialization. equals and hashCode compare the
 * five strings with Commons Lang builders.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class SmsOption
    implements Serializable {

    @Expose
    @SerializedName("code")
    public String code;
    @Expose
    @SerializedName("confirmation")
    public String confirmation;
    @Expose
    @SerializedName("info")
    public String info;
    @Expose
    @SerializedName("number")
    public String number;
    @Expose
    @SerializedName("question")
    public String question;

    public SmsOption() {
    }

    /**
     * Takes the five values in alphabetical field order, which is not the order used by equals. No
     * argument is checked.
     */
    public SmsOption(String code, String confirmation, String info, String number, String question) {
        super();
        this.code = code;
        this.confirmation = confirmation;
        this.info = info;
        this.number = number;
        this.question = question;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("code", code)
                .append("confirmation", confirmation)
                .append("info", info)
                .append("number", number)
                .append("question", question)
                .toString();
    }

    /**
     * Covers the same five strings as equals, and both builders accept null fields.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(number)
                .append(code)
                .append(confirmation)
                .append(question)
                .append(info)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SmsOption) ) {
            return false;
        }
        SmsOption rhs = ((SmsOption) other);
        // Two options are equal only when all five strings match, with null matching only null.
        return new EqualsBuilder()
                .append(number, rhs.number)
                .append(code, rhs.code)
                .append(confirmation, rhs.confirmation)
                .append(question, rhs.question)
                .append(info, rhs.info)
                .isEquals();
    }



}
