/*
 * Keeps a downloaded track's path relative to the base path from ConditionalDownloadController,
 * while getPath hands callers an absolute path. The path is cut down when the track is built from
 * metadata and rebuilt when it is read. Rebuilding keeps only the file name, so any subfolders
 * under the base are lost.
 */
package com.belmenix.muzodajnia.local.database;

import com.belmenix.audio.TrackInterface;
import com.belmenix.muzodajnia.track.AudioTrack;
import com.belmenix.muzodajnia.track.LocalTrack;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FilenameUtils;

public class ConditionalDownloadLocalTrack extends LocalTrack {
    private static final long serialVersionUID = -3800026830426487063L;

    public ConditionalDownloadLocalTrack(LocalTrack base) {
        super(new Builder(base));
    }
    public ConditionalDownloadLocalTrack(TrackInterface base, String path) {
        // The date added is the current time in whole seconds, and only the part of the path after
        // the base is stored.
        this(new Builder().withMetadataFrom(base).withPath(getRelativePath(path)).withDateAdded(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())).build());
    }
    public ConditionalDownloadLocalTrack(AudioTrack base, String path) {
        this(new Builder().withMetadataFrom(base).withPath(getRelativePath(path)).withDateAdded(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())).build());
    }


    @Override
    public String getPath() {
        return getAbsolutePath();
    }

    @Override
    public String toString() {
        return "" + ConditionalDownloadLocalTrack.class.getSimpleName() + "{" + super.toString() + "}";
    }


    private static String getRelativePath(String pathToConvert) {
        String base = ConditionalDownloadController.getBasePath();
        // With base "/m" and path "/m/a.mp3" this stores "/a.mp3", including the leading
        // separator. A path outside the base is stored unchanged.
        return pathToConvert.startsWith(base) ? pathToConvert.substring(base.length()) : pathToConvert;
    }

    public static String resolveAbsolutePath(String pathToConvert) {
        // Only the file name is kept: "/m/sub/a.mp3" and "a.mp3" both become the base, a separator
        // and "a.mp3".
        return ConditionalDownloadController.getBasePath() + File.separatorChar + FilenameUtils.getName(pathToConvert);
    }

    public String getAbsolutePath() {
        return resolveAbsolutePath(super.getPath());
    }

    public String getRelativePath() {
        return super.getPath();
    }

}
