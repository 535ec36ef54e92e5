/*
 * Stores the user's playlists on disk by Java-serializing them as one ArrayList into a fixed file
 * in the app's private files directory, reads that list back, and deletes the file. All three
 * public methods are synchronized on the instance, so a save, a read and a delete through the same
 * repository never overlap on the file.
 */
package com.belmenix.muzodajnia.userplaylists.info;

import android.util.Log;

import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.UserPlaylist;
import com.belmenix.muzodajnia.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class UserPlaylistRepository {

    private static final String TAG = UserPlaylistRepository.class.getSimpleName();
    private static final String FILE_NAME = "user_playlists.ser";

    /*package*/ UserPlaylistRepository() {
    }

    public synchronized void savePlaylists(List<UserPlaylist> playlists) {
        // Copying into an ArrayList makes the written object the type getAllPlaylists casts back
        // to; a null input is saved as an empty list.
        ArrayList<UserPlaylist> toSave = new ArrayList<>();
        if (playlists != null) {
            toSave.addAll(playlists);
        }
        ObjectOutputStream stream = null;

        try {
            stream = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(getSerializationFile())));
            stream.writeObject(toSave);
            stream.close();
            Log.d(TAG, "Successfully saved user playlists to cache");
        } catch (IOException e) {
            Log.e(TAG, "Failed to save playlists");
        } finally {
            // Reached after the explicit close as well; this is what closes the stream when
            // construction or writeObject throws first.
            Utils.closeSilently(stream);
        }
    }

    public synchronized List<UserPlaylist> getAllPlaylists() throws IOException {
        List<UserPlaylist> result = null;
        File file = getSerializationFile();
        ObjectInputStream stream = null;

        try {
            FileInputStream fileStream = new FileInputStream(file);
            try {
                stream = new ObjectInputStream(new BufferedInputStream(fileStream));
            } catch (IOException e) {
                Utils.closeSilently(fileStream);
                throw e;
            }
            result = (ArrayList<UserPlaylist>) stream.readObject();
        } catch (IOException e) {
            // A missing file also lands here, as FileNotFoundException, and is rethrown without
            // logging.
            if (file.exists()) {
                Log.e(TAG, "Failed to read playlists from file: " + file.getAbsolutePath());
            }
            throw e;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Failed to read playlists from file: " + file.getAbsolutePath());
            throw new RuntimeException(e);
        } finally {
            Utils.closeSilently(stream);
        }

        return result;
    }

    public synchronized void clear() {
        getSerializationFile().delete();
    }

    private File getSerializationFile() {
        return new File(MuzodajniaApp.getContext().getFilesDir(), FILE_NAME);
    }
}
