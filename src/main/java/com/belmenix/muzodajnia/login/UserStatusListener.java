/*
 * Receives login and logout events broadcast by LoginHelper to registered listeners.
 */
package com.belmenix.muzodajnia.login;

public interface UserStatusListener {
    void onLoggedIn(String user);

    void onLoggedOut(String user);
}
