/*
 * Artist subclass that also carries a list of long ids and is Serializable.
 */
package com.belmenix.muzodajnia.local;

import com.belmenix.muzodajnia.js2p.Artist;

import java.io.Serializable;
import java.util.LinkedList;

public class MergedArtist extends Artist implements Serializable {
    public LinkedList<Long> artistIds;
}
