/*
 * Turns a Storage Access Framework tree URI into a file-system path. It splits the tree's document
 * id into volume and path, then resolves the volume to its mount directory.
 */
package com.belmenix.muzodajnia.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

import java.io.File;

public class FileUtil {

    private static final String PRIMARY_VOLUME = "primary";

    private FileUtil() {}

    /**
     * The file-system path of a Storage Access Framework tree URI: the volume's root followed by
     * the document path. Null when the URI is no document tree.
     */
    public static String getFullPathFromTreeUri(Uri treeUri, Context context) {
        if (treeUri == null) {
            return null;
        }
        String docId;
        try {
            // A URI that is no tree makes this throw IllegalArgumentException, which becomes a
            // null result.
            docId = DocumentsContract.getTreeDocumentId(treeUri);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // The id is split at its first colon: primary:Music/Rock gives volume primary and path
        // Music/Rock. With no colon, the whole id is the volume and the path is empty.
        int colon = docId.indexOf(':');
        String volumeId = colon < 0 ? docId : docId.substring(0, colon);
        String docPath = colon < 0 ? "" : docId.substring(colon + 1);

        String path = getVolumePath(volumeId, context);
        if (!docPath.isEmpty()) {
            path = path + File.separator + docPath;
        }
        return path;
    }

    private static String getVolumePath(String volumeId, Context context) {
        if (PRIMARY_VOLUME.equalsIgnoreCase(volumeId)) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        // StorageVolume.getDirectory exists from Android 11 (R) on. Older releases, or an id that
        // matches no volume's UUID, fall back to the path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            for (StorageVolume volume : storageManager.getStorageVolumes()) {
                if (volumeId.equals(volume.getUuid()) && volume.getDirectory() != null) {
                    return volume.getDirectory().getPath();
                }
            }
        }
        // removable volumes are mounted under their id
        return "/storage/" + volumeId;
    }
}
