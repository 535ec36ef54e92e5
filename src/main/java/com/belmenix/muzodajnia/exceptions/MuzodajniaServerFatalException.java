/*
 * A subtype of the server exception that adds nothing; all its state comes from the base.
 */
package com.belmenix.muzodajnia.exceptions;

import okhttp3.Response;

public class MuzodajniaServerFatalException extends MuzodajniaServerException {
    public MuzodajniaServerFatalException(Response response) {
        super(response);
    }
}
