/*
 * Login flag plus profile, serialized together by ProfileHolder.
 */
package com.belmenix.muzodajnia.profile;

import com.belmenix.muzodajnia.js2p.Profile;

import java.io.Serializable;

public class ProfileWrapper implements Serializable{
    public boolean loggedIn;
    public Profile profile;
}
