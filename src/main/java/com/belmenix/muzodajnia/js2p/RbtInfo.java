/*
 * Carries a flag and four strings as a Gson-mapped value object. It also implements Serializable,
 * so instances can pass through Java object streams as well as JSON.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class RbtInfo implements Serializable{

    /**
     * A primitive boolean, so a JSON body without the active key leaves it false, never null.
     */
    @Expose
    @SerializedName("active")
    public boolean active;
    @Expose
    @SerializedName("codeRbt")
    public String codeRbt;
    @Expose
    @SerializedName("descApp")
    public String descApp;
    @Expose
    @SerializedName("descWww")
    public String descWww;
    @Expose
    @SerializedName("la")
    public String la;

    public RbtInfo() {
    }

    /**
     * No argument is checked, so any of the four strings may be null. equals and hashCode treat
     * null as a value in its own right.
     */
    public RbtInfo(boolean active, String codeRbt, String descApp, String descWww, String la) {
        this.active = active;
        this.codeRbt = codeRbt;
        this.descApp = descApp;
        this.descWww = descWww;
        this.la = la;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("active", active).append("codeRbt", codeRbt).append("descApp", descApp).append("descWww", descWww).append("la", la).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(active).append(descApp).append(codeRbt).append(descWww).append(la).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof RbtInfo) == false) {
            return false;
        }
        RbtInfo rhs = ((RbtInfo) other);
        // Two instances are equal only when the flag and all four strings match exactly, with
        // strings compared case-sensitively through String.equals.
        return new EqualsBuilder().append(active, rhs.active).append(descApp, rhs.descApp).append(codeRbt, rhs.codeRbt).append(descWww, rhs.descWww).append(la, rhs.la).isEquals();
    }

}
