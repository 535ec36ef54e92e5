/*
 * Base exception for server calls, carrying a response code and, for the constructors given a
 * response or a request, a message built from the request and reply. The Response constructor
 * reads and closes the body while building the message, so the body cannot be read again
 * afterwards; subclasses that need it must copy it first.
 */
package com.belmenix.muzodajnia.exceptions;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.IOUtils;

public class MuzodajniaServerException extends Exception {

    /**
     * Set only by the Throwable constructor; null for the others.
     */
    private Throwable mInternalException;
    /**
     * Holds the HTTP code, the given value, -1 when the request failed without a reply, or 500 for
     * a wrapped Throwable.
     */
    private final int mResponseCode;

    public MuzodajniaServerException(int responseCode) {
        mResponseCode = responseCode;
    }

    public MuzodajniaServerException(Response response) {
        super(buildExceptionMessage(response));
        mResponseCode = response.code();
    }

    public MuzodajniaServerException(Request request, Throwable baseException) {
        super(buildExceptionMessage(request, baseException));
        mResponseCode = -1;
    }

    public MuzodajniaServerException(Throwable internal) {
        mResponseCode = 500;
        mInternalException = internal;
    }

    public int getResponseCode(){
        return mResponseCode;
    }

    public Throwable getInternalException() {
        return mInternalException;
    }

    private static String buildExceptionMessage(Request request, Throwable baseException) {
        // The prefix is the localized network-error string, so the application context must be
        // available when this runs.
        String baseExceptionMessage = MuzodajniaApp.getContext().getString(R.string.error_network);
        String url = request.url().toString();
        String method = request.method();
        RequestBody requestBody = request.body();
        String body = "";
        if (requestBody != null) {
            body = requestBody.toString();
        }
        String headers = request.headers().toString();
        baseExceptionMessage += " ||| " + baseException.getMessage() + " for request: " + method + " " + url + ", requestBody: " + body + ", requestHeaders: " + headers;
        return baseExceptionMessage;
    }

    private static String buildExceptionMessage(Response response) {
        int failCode = response.code();
        String failMessage = response.message();
        String url = response.request().url().toString();
        String method = response.request().method();
        String responseBody = "";
        ResponseBody body = null;
        try {
            body = response.body();
            if (body != null) {
                // string() reads the whole body into memory; an IOException leaves responseBody
                // empty and is only printed.
                responseBody = body.string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(body);
        }

        String requestBody = "";
        RequestBody requestBodyObj = response.request().body();
        if (requestBodyObj != null) {
            requestBody = requestBodyObj.toString();
        }
        String requestHeaders = response.request().headers().toString();
        // For example a 404 with reason Not Found gives "404: Not Found ||| for request: GET"
        // followed by the URL, request body, request headers and response body.
        return failCode + ": " + failMessage + " ||| for request: " + method + " " + url + ", requestBody: " + requestBody + ", requestHeaders: " + requestHeaders + ", responseBody: " + responseBody;
    }
}
