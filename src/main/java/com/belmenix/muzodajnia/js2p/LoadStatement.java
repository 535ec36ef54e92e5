/*
 * Holds an information text and a list of SMS options, bound by Gson to "information" and
 * "sms_options". The list starts empty so a body without options yields zero entries. Equality and
 * hashing use both fields, and list comparison depends on element order.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class LoadStatement {

    @SerializedName("sms_options")
    @Expose
    public List<SmsOption> sms_options = new ArrayList<SmsOption>();
    @SerializedName("information")
    @Expose
    public String information;

    public LoadStatement() {
    }

    /**
     * Stores the caller's list itself, so later edits to that list show through here.
     */
    public LoadStatement(String information, List<SmsOption> sms_options) {
        this.information = information;
        this.sms_options = sms_options;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("information", information).append("sms_options", sms_options).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(sms_options).append(information).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof LoadStatement) == false) {
            return false;
        }
        LoadStatement rhs = ((LoadStatement) other);
        // List equality is ordered, so the same options in a different order make two statements
        // unequal.
        return new EqualsBuilder().append(sms_options, rhs.sms_options).append(information, rhs.information).isEquals();
    }

}
