/*
 * Gson-mapped error body with five string fields: status, timestamp, exception, message and path.
 * Status and timestamp stay as text, so nothing here parses or orders them.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ExceptionResponse {

    @Expose
    @SerializedName("exception")
    public String exception;
    @Expose
    @SerializedName("path")
    public String path;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    /**
     * No args constructor for use in serialization
     * 
     */
    public ExceptionResponse() {
    }

    /**
     * Parameter order is status, timestamp, exception, message, path, which differs from the field
     * declaration order. All five are Strings, so arguments swapped by a caller still compile.
     */
    public ExceptionResponse(String status, String timestamp, String exception, String message, String path) {
        super();
        this.exception = exception;
        this.path = path;
        this.message = message;
        this.status = status;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Prints in constructor order rather than declaration order.
        return new ToStringBuilder(this).append("status", status).append("timestamp", timestamp).append("exception", exception).append("message", message).append("path", path).toString();
    }

    @Override
    public int hashCode() {
        // The timestamp is part of the hash and of equals, so two otherwise identical bodies with
        // different timestamps are unequal.
        return new HashCodeBuilder().append(exception).append(path).append(message).append(status).append(timestamp).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof ExceptionResponse) == false) {
            return false;
        }
        ExceptionResponse rhs = ((ExceptionResponse) other);
        return new EqualsBuilder().append(exception, rhs.exception).append(path, rhs.path).append(message, rhs.message).append(status, rhs.status).append(timestamp, rhs.timestamp).isEquals();
    }

}
