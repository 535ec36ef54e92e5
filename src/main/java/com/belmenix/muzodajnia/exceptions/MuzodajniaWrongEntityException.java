package com.belmenix.muzodajnia.exceptions;

import okhttp3.Response;

/**
 * Exception to be throw when user requested an entity that does not exists on server anymore
 */
public class MuzodajniaWrongEntityException extends MuzodajniaServerException {
    /**
     * Message and code come from the response, as in the base class.
     */
    public MuzodajniaWrongEntityException(Response response) {
        super(response);
    }
}
