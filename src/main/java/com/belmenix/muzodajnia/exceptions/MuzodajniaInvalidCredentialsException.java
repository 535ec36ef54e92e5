/*
 * A distinct subtype of the server exception; its message and response code come entirely from the
 * base constructor.
 */
package com.belmenix.muzodajnia.exceptions;

import okhttp3.Response;

/**
 * Exception for invalid login credentials
 */
public class MuzodajniaInvalidCredentialsException extends MuzodajniaServerException {

    public MuzodajniaInvalidCredentialsException(Response response) {
        super(response);
    }
}
