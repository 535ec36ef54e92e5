package com.belmenix.audio.proxy;

/**
 * Common supertype of the local HTTP proxies (ProxyInterface). The implementers write their
 * status lines and headers themselves, so it declares nothing.
 */
public interface HttpConstants {
}
