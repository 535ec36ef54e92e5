/*
 * Gates the download of one track behind checks run in order: login, then the CONFIRM_EMAIL
 * permission check, then (on Android M and later) the runtime write-storage permission. The first
 * failing check shows a dialog and nothing is queued. Only when every check passes is the track
 * handed to the DownloadKeeper singleton, either directly or through its confirmation path.
 */
package com.belmenix.muzodajnia.download;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.Permission;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.track.AudioTrack;
import com.belmenix.muzodajnia.util.Permissions;
import com.belmenix.muzodajnia.util.Utils;

/**
 * Class used to handle single track download.<br/>
 */
public class SingleTrackDownloader {

    private final AudioTrack mTrack;
    private boolean mIsConditional;

    public SingleTrackDownloader(AudioTrack track) {
        mTrack = track;
    }

    /**
     * The isConditional flag is only stored here; the download path below does not read it.
     */
    public SingleTrackDownloader(AudioTrack track, boolean isConditional) {
        mTrack = track;
        this.mIsConditional = isConditional;
    }

    /**
     * Delegates with withConfirmation false, so a track that passes every check goes straight to
     * DownloadKeeper.add.
     */
    public void startDownload() {
        startDownload(false);
    }

    /**
     * The order of the branches matters: a user who is not logged in sees only the login dialog,
     * even if the storage permission is also missing.
     */
    public void startDownload(boolean withConfirmation) {
        if (!LoginHelper.getInstance().isLogged()) {
            Utils.showNotLoggedInDialog(MuzodajniaApp.getContext());
        } else if (Permissions.getInst().check(Permission.CONFIRM_EMAIL)) {
            Utils.showConfirmEmailRequiredDialog(MuzodajniaApp.getContext());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat
                .checkSelfPermission(MuzodajniaApp.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The dialog and the permission request both use the currently visible activity rather
            // than the application context.
            new AlertDialog.Builder(MuzodajniaApp.getActivityVisible())
                    .setMessage(R.string.need_write_storage_permission)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // This method does not resume the download after the grant.
                            ActivityCompat.requestPermissions(MuzodajniaApp.getActivityVisible(), new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, DownloadUtils.REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                    }).show();
        } else {
            // withConfirmation only picks which DownloadKeeper entry point receives the track; the
            // earlier checks are the same for both.
            if (withConfirmation) {
                DownloadKeeper.getInstance().addWithConfirmation(mTrack);
            } else {
                DownloadKeeper.getInstance().add(mTrack);
            }
        }
    }
}
