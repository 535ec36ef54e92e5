/*
 * Turns a failed track-download response into an exception. It copies the body, lets the
 * server-exception base build the message and close the original body, then tries to read the copy
 * as a JSON ExceptionResponse. The parsed message and status, and the HTTP code, only choose what
 * is logged, and the code is also kept for getCode. NoCreditsException goes through the same path
 * unchanged.
 */
package com.belmenix.muzodajnia.exceptions;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.belmenix.muzodajnia.js2p.ExceptionResponse;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base class for all exceptions when track cannot be downloaded
 */
public class MuzodajniaDownloadException extends MuzodajniaServerException {

    private final static String TAG = "DownloadException";


    /**
     * Holder class: the Gson instance is built on first use of INSTANCE, not when this exception
     * class loads.
     */
    public static class LazyGson {
        private static final Gson INSTANCE = new GsonBuilder().setPrettyPrinting().create();
    }

    private final int mCode;

    public MuzodajniaDownloadException(Response response) throws IOException {
        // The base class reads and closes the body, so the error is parsed from a copy taken first.
        this(response, response.peekBody(Long.MAX_VALUE));
    }

    /**
     * Java requires super to be the first statement, so the peeked copy has to be made in the
     * public constructor's argument and passed in here.
     */
    private MuzodajniaDownloadException(Response response, ResponseBody body) throws IOException {
        super(response);
        //TODO make some util function for this JSON deserialization - don't repeat yourself ;)
        ExceptionResponse error = null;
        // Gson returns null for an empty body, so error may stay null even when nothing is thrown.
        try {
            error = LazyGson.INSTANCE.fromJson(body.charStream(), ExceptionResponse.class);
        } catch (JsonParseException e) {
            Log.d(TAG, "Error body is not JSON", e);
        }
        if (error != null && error.message != null) {
            Log.d(TAG, error.message);
        }
        // Only logs; the code chosen here changes neither the type nor the message of the
        // exception.
        switch (response.code()){
            case HttpURLConnection.HTTP_NO_CONTENT:
                // a 204 response may carry no body to read a status from
                if (error != null && error.status != null) {
                    switch (error.status) {
                        case "1214":
                            Log.d(TAG, "User has no active package or account");
                            break;
                        case "1224":
                            Log.d(TAG, "User has active account but no tracks left to download");
                            break;
                        case "1234":
                            Log.d(TAG, "Parental control - user to young to download this track");
                            break;
                        //TODO Add proper statuses and Message thrown
                    }
                }
                Log.d(TAG, "Unauthorized");
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                Log.d(TAG, "Unauthorized");
                break;
            case HttpURLConnection.HTTP_FORBIDDEN:
                Log.d(TAG, "Forbidden");
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                Log.d(TAG, "AudioTrack not found for this id");
                break;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                Log.d(TAG, "Service temporairly unavailable (error while getting user or track)");
                break;
        }
        // Same value the base class stores as its response code.
        mCode = response.code();
    }

    public int getCode() {
        return mCode;
    }

    public static class NoCreditsException extends MuzodajniaDownloadException {
        public NoCreditsException(Response response) throws IOException {
            super(response);
        }
    }
}
