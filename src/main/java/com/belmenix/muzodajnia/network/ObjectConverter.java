/*
 * Copies an AlbumRoot's artists, id, image, release year and title into a new Album, passing null
 * as the fifth constructor argument.
 */
package com.belmenix.muzodajnia.network;

import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.AlbumRoot;

public class ObjectConverter {
    public static Album convertAlbumRootToAlbum(AlbumRoot albumRoot) {
        return new Album(
            albumRoot.artists,
            albumRoot.id,
            albumRoot.image,
            albumRoot.releaseYear,
            null,
            albumRoot.title
        );
    }
}
