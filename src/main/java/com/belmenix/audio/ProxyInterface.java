/*
 * Local server contract: start, wait for startup, then read the listening port.
 */
package com.belmenix.audio;

import com.belmenix.audio.proxy.HttpConstants;

public interface ProxyInterface extends HttpConstants, Runnable {
    boolean isRunning();

    void start();

    void stop();

    void waitForStart();

    int getServerPort();
}
