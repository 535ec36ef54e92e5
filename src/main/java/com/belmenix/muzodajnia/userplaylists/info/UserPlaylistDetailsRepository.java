/*
 * Caches playlist details on disk as pretty-printed Gson JSON, one file per playlist id named
 * "<id>.ser", inside a user_playlists_dir folder under the app's files directory. Every public
 * method is synchronized on the instance, so saves, reads, pruning and clearing on one repository
 * cannot interleave. Reads rethrow failures to the caller, while saves only log them. Pruning
 * keeps the files whose names match the given ids and deletes everything else.
 */
package com.belmenix.muzodajnia.userplaylists.info;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.UserPlaylistDetails;
import com.belmenix.muzodajnia.util.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores user playlist details in files
 */
public class UserPlaylistDetailsRepository {
    private static final String TAG = UserPlaylistDetailsRepository.class.getSimpleName();
    private static final String DIR_NAME = "user_playlists_dir";

    /* package */ UserPlaylistDetailsRepository() {

    }

    /**
     * Overwrites any existing file for the id; an IOException is logged and swallowed, so callers
     * cannot tell that a save failed.
     */
    public synchronized void saveUserPlaylistDetails(long playlistId, UserPlaylistDetails details) {
        File file = getPlaylistDetailsFile(playlistId);
        String json = LazyGson.INSTANCE.toJson(details);
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            writer.write(json);
        } catch (IOException e) {
            Log.e(TAG, "Failed to save playlist details to file: " + file.getAbsolutePath(), e);
        } finally {
            Utils.closeSilently(writer);
        }
    }

    /**
     * Returns whatever Gson parses from the whole file; failures while opening, reading or parsing
     * are rethrown to the caller.
     */
    public synchronized UserPlaylistDetails getUserPlaylistDetails(long playlistId) throws IOException {
        File file = getPlaylistDetailsFile(playlistId);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String json = readText(reader);
            return LazyGson.INSTANCE.fromJson(json, UserPlaylistDetails.class);
        } catch (Throwable e) {
            // Logs only when the file exists, so an absent cache entry is not reported as an error
            // but its exception still propagates.
            if (file.exists()) {
                Log.e(TAG, "Failed to read playlist details from file: " + file.getAbsolutePath());
            }
            throw e;
        } finally {
            Utils.closeSilently(reader);
        }
    }

    public synchronized void clear() {
        File dir = getPlaylistsDir();
        deleteDirWithContents(dir);
    }

    /**
     * Example: with ids [3, 7], 3.ser and 7.ser are kept and 5.ser is deleted; any file whose name
     * is not "<id>.ser" for a kept id is deleted too.
     */
    public synchronized void removeAllPlaylistDetailsExceptFor(List<Long> playlistIdsToKeep) {
        File dir = getPlaylistsDir();
        if (dir.exists()) {
            Set<String> fileNamesToKeep = asFileNameSet(playlistIdsToKeep);
            for (File file : dir.listFiles()) {
                if (!fileNamesToKeep.contains(file.getName())) {
                    file.delete();
                    Log.d(TAG, "Deleted file: " + file + " because corresponding playlist has been removed");
                }
            }
        }
    }

    private Set<String> asFileNameSet(List<Long> playlistIdsToKeep) {
        Set<String> filenames = new HashSet<>();
        // Null ids are skipped rather than turned into file names.
        for (Long playlistId : playlistIdsToKeep) {
            if (playlistId != null) {
                filenames.add(getPlaylistFileName(playlistId));
            }
        }
        return filenames;
    }

    private String readText(BufferedReader br) throws IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        // Line breaks are normalized to \n, and one is appended after the last line as well; Gson
        // treats these as whitespace between tokens.
        while ((line = br.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Deletes depth-first and returns false at the first entry that cannot be deleted; a missing
     * directory also returns false because its delete fails. clear ignores the result.
     */
    private boolean deleteDirWithContents(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                boolean success = deleteDirWithContents(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    private File getPlaylistDetailsFile(long playlistId) {
        File dir = getPlaylistsDir();
        // Creating the folder here means even a read for an unknown id leaves an empty folder
        // behind; the result of mkdirs is not checked.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, getPlaylistFileName(playlistId));
    }

    private File getPlaylistsDir() {
        File filesDir = MuzodajniaApp.getContext().getFilesDir();
        return new File(filesDir, DIR_NAME);
    }

    private String getPlaylistFileName(long playlistId) {
        return String.valueOf(playlistId) + ".ser";
    }

    /**
     * Holder class: the Gson instance is built on first access to INSTANCE, and JVM class
     * initialization runs that construction only once, even under concurrent first use.
     */
    private static class LazyGson {
        private static final Gson INSTANCE = new GsonBuilder().setPrettyPrinting().create();
    }
}
