/*
 * Wraps the list of Permission values a reply carries, with value equality over that list.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ApiPermissions {

    /**
     * No initialiser: a reply without "permissions" leaves it null. A name that is not a
     * Permission constant is read as null.
     */
    @SerializedName("permissions")
    @Expose
    public List<Permission> permissions;

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("permissions", permissions).toString();
    }

    @Override
    public int hashCode() {
        // A null list hashes to 17×37 = 629 and an empty one to 629 + 1 = 630, since an empty
        // list's own hash is 1.
        return new HashCodeBuilder().append(permissions).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ApiPermissions)) {
            return false;
        }
        ApiPermissions rhs = ((ApiPermissions) other);
        // Lists are compared with List.equals, so they must hold the same Permission values in the
        // same order; null equals only null.
        return new EqualsBuilder().append(permissions, rhs.permissions).isEquals();
    }

}
