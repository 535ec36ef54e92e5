/*
 * Album subclass that also carries a list of long ids and is Serializable.
 */
package com.belmenix.muzodajnia.local;

import com.belmenix.muzodajnia.js2p.Album;

import java.io.Serializable;
import java.util.LinkedList;

public class MergedAlbum extends Album implements Serializable {
    public LinkedList<Long> albumIds;
}
