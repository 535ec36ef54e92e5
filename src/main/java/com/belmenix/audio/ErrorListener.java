/*
 * Callback that receives a text description and the throwable for an error.
 */
package com.belmenix.audio;

public interface ErrorListener {
    void onError(String description, Throwable throwable);
}
