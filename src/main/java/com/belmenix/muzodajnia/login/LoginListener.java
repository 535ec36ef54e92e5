/*
 * Reports the outcome of one login attempt: user id, or error.
 */
package com.belmenix.muzodajnia.login;

public interface LoginListener {
    void onLoggedIn(String userId);

    void onLoginError(Throwable throwable);
}
