package com.belmenix.muzodajnia.util;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.custominterfaces.AudioInterface;
import com.belmenix.audio.queue.Queue;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.albums.FragmentAlbumNetwork;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.articles.FragmentArticle;
import com.belmenix.muzodajnia.artist.FragmentArtistNetwork;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.Artist;
import com.belmenix.muzodajnia.js2p.DistributionUsage;
import com.belmenix.muzodajnia.js2p.Permission;
import com.belmenix.muzodajnia.js2p.SearchAlbum;
import com.belmenix.muzodajnia.js2p.SearchArtist;
import com.belmenix.muzodajnia.js2p.SearchTrack;
import com.belmenix.muzodajnia.js2p.Sound;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.js2p.VoucherCodeRequest;
import com.belmenix.muzodajnia.js2p.VoucherCodeResponse;
import com.belmenix.muzodajnia.js2p.WidgetBannerItemElement;
import com.belmenix.muzodajnia.local.LocalTrackHolder;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadController;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadLocalTrack;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.playlists.FragmentSinglePlaylist;
import com.belmenix.muzodajnia.profile.ActivityUserProfile;
import com.belmenix.muzodajnia.profile.FragmentEditProfile;
import com.belmenix.muzodajnia.profile.ProfileHolder;
import com.belmenix.muzodajnia.radio.RadioTrack;
import com.belmenix.muzodajnia.streaming.SerializableTrack;
import com.belmenix.muzodajnia.track.AudioTrack;
import com.belmenix.muzodajnia.track.AudioTrackFactory;
import com.belmenix.muzodajnia.track.DownloadTrack;
import com.belmenix.muzodajnia.track.LocalTrack;
import com.belmenix.muzodajnia.track.StreamingTrack;
import com.belmenix.muzodajnia.track.TrackWrapper;
import com.belmenix.muzodajnia.user.ActivityDialogEmail;
import com.belmenix.muzodajnia.user.ActivityDialogMsisdn;
import com.belmenix.muzodajnia.user.ActivityDialogNotLoggedIn;
import com.belmenix.muzodajnia.user.ActivityDialogPayments;
import com.belmenix.muzodajnia.welcome.ActivityDialogMsisdnRegister;
import com.belmenix.muzodajnia.welcome.ActivityWelcome;

import java.io.Closeable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.io.IOUtils;

/**
 * Class with utilities.
 */
public class Utils {
    public static final String TAG = "n7.Utils";

    /**
     * An enum describing sizes in which an image can be presented.
     */
    public enum ImageSize {
        SMALL,
        MEDIUM,
        LARGE
    }


    /**
     * Checks if there is any component that can handle this intent.
     */
    public static boolean canIntentBeHandled(Context ctx, Intent intent) {
        // Flags 0 means every activity that can resolve the intent is counted, default or not.
        return !ctx.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Closes the object without throwing exceptions.
     */
    public static void closeSilently(Closeable object) {
        IOUtils.closeQuietly(object);
    }

    /**
     * Make a copy of the given Track object.
     */
    public static Track copyTrack(Track track) {
        if (track == null) {
            return null;
        }
        return new Track(track.album, track.artists, track.distributionUsages, track.downloadUrl,
                track.duration, track.id, track.image, track.rbtInfo,
                new Sound(track.sound.soundUrl), track.stream, track.title, track.trackPosition, track.type,
                track.volumeNumber);
    }

    /**
     * Dismiss the given dialog. Assume we are not on the UI thread.
     */
    public static void dismissDialog(final DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        // The dismiss is posted to the main looper so it runs on the UI thread whichever thread
        // calls this. IllegalArgumentException is swallowed so a dialog whose window is already
        // gone does not crash the app.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ignore) {
                }
            }
        }.sendEmptyMessage(0);
    }

    /**
     * @return {@code True} if download URLs of the given {@code AudioTrack} objects are not {@code null}
     * and are case-insensitively equal. Otherwise returns {@code false}.
     */
    private static boolean downloadUrlEquals(AudioTrack track1, AudioTrack track2) {
        return equalsIgnoreCase(track1.getDownloadUrl(), track2.getDownloadUrl());
    }

    /**
     * @param track1 An {@code AudioTrack} to be compared with track2.
     * @param track2 An {@code AudioTrack} to be compared with track1.
     * @return {@code True} if given {@code AudioTrack}s are not {@code null}s
     * and their sound or download URLs are case-insensitively equal. Otherwise returns {@code false}.
     */
    public static boolean equals(AudioTrack track1, AudioTrack track2) {
        // A match on either the sound URL or the download URL is enough. Two tracks whose URLs are
        // all null are never equal.
        return track1 != null && track2 != null
            && (soundUrlEquals(track1, track2) || downloadUrlEquals(track1, track2));
    }

    /**
     * @param frontTrack a Track to compare with other
     * @param otherTrack a Track to compare with frontTrack
     * @return {@code True} if given tracks are not {@code null}s and
     * their sound or download URLs are case-insensitively equal. Otherwise returns {@code false}.
     */
    public static boolean equals(Track frontTrack, Track otherTrack) {
        return (frontTrack != null && otherTrack != null)
            &&
            (soundUrlEquals(frontTrack.sound, otherTrack.sound)
                || equalsIgnoreCase(frontTrack.downloadUrl, otherTrack.downloadUrl));
    }

    /**
     * @return {@code True} if the given TrackInterface objects are not {@code null} and they are considered equal.
     */
    public static boolean equals(TrackInterface trackInterface1, TrackInterface trackInterface2) {
        // Only the first argument is null-checked; the second is handed to its equals
        // implementation, so the result depends on that class.
        return trackInterface1 != null && trackInterface1.equals(trackInterface2);
    }

    @Deprecated
    public static boolean equals(Track frontTrack, TrackInterface otherTrack) {
        return frontTrack != null && otherTrack != null && equalsIgnoreCase(frontTrack.sound.soundUrl, otherTrack.getPath());
    }

    /**
     * Check if two strings are case-insensitively equal.
     * If any of them are null, return false.
     * @return {@code True} if both string1 and string2 are not {@code null} and
     * they are equal ignore their cases. Otherwise returns {@code false}.
     */
    private static boolean equalsIgnoreCase(String string1, String string2) {
        return (string1 != null && string2 != null) && string1.equalsIgnoreCase(string2);
    }

    public static List<AudioTrack> getAudioTracksList(List<DownloadTrack> list) {
        return new ArrayList<AudioTrack>(list);
    }

    public static TrackInterface getCurrentPlayingTrack() {
        return getCurrentPlayingTrack(PlayerController.getInst().getState());
    }

    public static TrackInterface getCurrentPlayingTrack(AudioInterface.State state) {
        TrackInterface playingTrack;
        // Any other state, such as paused or stopped, counts as nothing playing and yields null.
        if (state == AudioInterface.State.PLAYING || state == AudioInterface.State.PREPARING) {
            playingTrack = Queue.getInst().getCurrentTrackData();
        } else {
            playingTrack = null;
        }
        return playingTrack;
    }

    /**
     * Extracts SerializableTracks. If the stored tracks are of another class they are skipped.
     */
    public static List<SerializableTrack> getSerializableTracks(LinkedList<TrackInterface> tracks) {
        // Input order is kept; the capacity assumes most elements match.
        List<SerializableTrack> res = new ArrayList<>(tracks.size());
        for (TrackInterface t : tracks) {
            if (t instanceof SerializableTrack) {
                res.add((SerializableTrack) t);
            }
        }
        return res;
    }

    @SuppressWarnings("unchecked")
    public static <T extends TrackInterface> List<T> getTrackInterfaces(List<TrackInterface> tracks) {
        // Elements are not checked against T. A wrong element type surfaces as a
        // ClassCastException only where the caller reads it as T.
        List casted = new ArrayList<T>(tracks.size());
        for (TrackInterface ti : tracks) {
            casted.add(ti);
        }
        return casted;
    }

    public static List<TrackInterface> getTrackInterfacesList(List<? extends TrackInterface> list) {
        return new ArrayList<>(list);
    }

    public static void handleBannerTarget(AbsActivityDrawer act, WidgetBannerItemElement item) {
        if (item != null && item.target != null) {
            Intent intent;
            // A TRACK target opens the album fragment built for that track. Types not listed here
            // are ignored.
            switch (item.target.type) {
                case TRACK:
                    act.loadFragment(
                            FragmentAlbumNetwork.getInstanceForTrack(item.target.id),
                            FragmentAlbumNetwork.class.getName());
                    break;
                case ARTIST:
                    act.loadFragment(
                            FragmentArtistNetwork.getInstance(item.target.id),
                            FragmentArtistNetwork.class.getName());
                    break;
                case ALBUM:
                    act.loadFragment(
                            FragmentAlbumNetwork.getInstance(item.target.id),
                            FragmentAlbumNetwork.class.getName());
                    break;
                case ARTICLE:
                    act.loadFragment(
                            FragmentArticle.getInstance(item.target.id),
                            FragmentArticle.class.getName());
                    break;
                case PLAYLIST:
                    act.loadFragment(
                            FragmentSinglePlaylist.getInstance(item.target.id),
                            FragmentSinglePlaylist.class.getName());
                    break;
                case EXTERNAL:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(item.target.url));
                    try {
                        // A URL no installed app can open is logged rather than crashing.
                        act.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.w("n7.Banner", "Cannot launch activity for that url: " + item.target.url);
                    }
                    break;
            }
        } else {
            Log.w("n7.Banner", "Empty banner item or banner item target!");
        }
    }

    public static void handleTrackRowClick(final AudioTrack audioTrack) {
        if (audioTrack == null) {
            Logg.w(TAG, "Null track");
            return;
        }

        Logg.v("n7.Click", "AudioTrack: " + audioTrack.getId());
        DistributionUsage distributionType = audioTrack.getDistributionType();
        if (distributionType == null) {
            Logg.w(TAG, "Null distribution type");
            return;
        }
        // Wrapping the track in DownloadTrack or StreamingTrack changes its static type. Overload
        // resolution then picks the matching handler at compile time, so this call does not
        // recurse into this method.
        switch (distributionType) {
            case DOWNLOAD:
                handleTrackRowClick(new DownloadTrack(audioTrack));
                break;
            case STREAMING:
                handleTrackRowClick(new StreamingTrack(audioTrack));
                break;
            default:
                Logg.w(TAG, "Unknown distribution type: " + distributionType);
                break;
        }
    }

    /**
     * Handle click on the track by adding it to queue or playing it.
     */
    public static void handleTrackRowClick(Track track) {
        AudioTrack audioTrack = AudioTrackFactory.createForOffer(track, com.belmenix.muzodajnia.util.Permissions.getInst());
        if (audioTrack == null) {
            Logg.w("n7.Click", "Could not create audiotrack for: " + track);
            return;
        }

        Logg.v("n7.Click", "Track: " + track.id);

        handleTrackRowClick(audioTrack);
    }

    /**
     * Handle click on the track by adding it to queue or playing it.
     * Very similar to {@link #handleTrackRowClick(Track track)}.
     */
    public static void handleTrackRowClick(TrackInterface track) {
        // AudioTrack is tested before TrackWrapper. Any other type, and null, is ignored without
        // logging.
        if (track instanceof AudioTrack) {
            handleTrackRowClick((AudioTrack) track);
        } else if (track instanceof TrackWrapper) {
            handleTrackRowClick(((TrackWrapper) track).getTrack());
        }
    }

    /**
     * Handle click on the track by adding it to queue or playing it.
     * Very similar to {@link #handleTrackRowClick(StreamingTrack)}.
     *
     * @param track to be handled.
     */
    public static void handleTrackRowClick(DownloadTrack track) {
        Logg.v("n7.Click", "DownloadTrack: " + track);

        String path = track.getPath();
        // A track without a path cannot be played, so the click is ignored.
        if (path == null) {
            return;
        }
        else {
            Logg.v("n7.Click", "Download: " + toString(track));
            // A network path is first checked against a locally held preview of the same track.
            // The stored copy is played when found, otherwise the remote track.
            if (path.startsWith("http")) {
                LocalTrack localTrack = LocalTrackHolder.getInst().getLocalTrackPreview(track);
                Logg.v("n7.Click", "Download local: " + toString(localTrack));
                PlayerController.getInst().playPause(localTrack != null ? localTrack : track);
            } else {
                PlayerController.getInst().playPause(track);
            }
        }
    }

    /**
     * Handle click on the track by adding it to queue or playing it.
     * Very similar to {@link #handleTrackRowClick(DownloadTrack)}.
     *
     * @param track to be handled.
     */
    public static void handleTrackRowClick(StreamingTrack track) {
        // A conditional-download local copy takes precedence over the stream, the same rule
        // toTrackInterfaces applies when building lists.
        ConditionalDownloadLocalTrack localTrack = ConditionalDownloadController.getInstance().get(track.getId());
        Logg.v("n7.Click", "Streaming: " + toString(track));
        Logg.v("n7.Click", "Streaming local: " + toString(localTrack));
        PlayerController.getInst().playPause(localTrack != null ? localTrack : track);
    }

    public static String toString(TrackInterface t) {
        if (t == null) {
            return "null";
        }
        // Locale.US keeps digits and separators the same on every device locale. The duration is
        // printed both formatted and as raw milliseconds.
        return String.format(Locale.US, "[%s] %d. %s - %s | %s (%dms)",
                t.getClass().getSimpleName(),
                t.getNumber(),
                t.getArtistName(),
                t.getTrackTitle(),
                formatDuration(t.getDurationMillis()),
                t.getDurationMillis()
        );
    }

    private static String formatDuration(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(millis);
    }

    /**
     * @param ctx is a Context to be checked.
     * @return {@code True} if there is a network connection. Otherwise returns {@code false}.
     */
    public static boolean hasNetworkConnection(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the presence of an active network is checked; its type is not considered.
        return cm.getActiveNetworkInfo() != null;
    }

    public static boolean isTrackRadio(TrackInterface track) {
        return track instanceof RadioTrack;
    }

    public static boolean isTrackSampleOrRadio(TrackInterface track) {
        return track instanceof DownloadTrack;
    }

    public static boolean isTrackStreaming(TrackInterface track) {
        // Conditional-download local tracks count as streaming because they stand in for
        // StreamingTracks when lists are built and rows are clicked.
        return track instanceof StreamingTrack || track instanceof ConditionalDownloadLocalTrack;
    }

    /**
     * @param track is a TrackInterface to be checked.
     * @return {@code True} if the given track is not null and its path starts with "http".
     * Otherwise returns {@code false}.
     */
    public static boolean isTrackFromNetwork(TrackInterface track) {
        // The "http" prefix also matches "https" paths.
        return (track != null && track.getPath() != null && track.getPath().startsWith("http"));
    }

    /**
     * @param track is a Track to be checked.
     * @return {@code True} if the given track is not null and its sound URL starts with "http".
     * Otherwise returns {@code false}.
     */
    public static boolean isTrackFromNetwork(Track track) {
        return (track != null && track.sound != null && track.sound.soundUrl != null && track.sound.soundUrl.startsWith("http"));
    }

    /**
     * A null activity is ignored.
     */
    private static void finish(final ActivityWelcome act) {
        if (act != null) {
            act.checkConfirmEmail();
        }
    }

    public static List<Artist> searchArtistsToArtists(List<SearchArtist> searchArtists) {
        List<Artist> output = new ArrayList<>();
        for (int i = 0; i < searchArtists.size(); i++) {
            // Output keeps the order of the search results.
            output.add(new Artist(searchArtists.get(i).id, searchArtists.get(i).image, searchArtists.get(i).name));
        }
        return output;
    }

    public static AudioTrack searchTrackToTrack(SearchTrack searchTrack) {
        // Streaming is chosen only if the result lists STREAMING and the user is logged in with
        // ACTIVE_STREAMING at the time of conversion. Otherwise the result becomes a
        // DownloadTrack. Values a search result lacks are passed as null or 0, and the type is
        // always MUSIC.
        if (canBeStreamed(searchTrack)) {
            return new StreamingTrack(Utils.searchAlbumToAlbum(searchTrack.album),
                Utils.searchArtistsToArtists(searchTrack.artists),
                searchTrack.searchDistributionUsages,
                searchTrack.downloadUrl,
                searchTrack.duration,
                searchTrack.id,
                searchTrack.image,
                null,
                searchTrack.sound,
                searchTrack.stream,
                searchTrack.title,
                0L,
                Track.Type.MUSIC,
                0L);
        } else {
            return new DownloadTrack(Utils.searchAlbumToAlbum(searchTrack.album),
                Utils.searchArtistsToArtists(searchTrack.artists),
                searchTrack.searchDistributionUsages,
                searchTrack.downloadUrl,
                searchTrack.duration,
                searchTrack.id,
                searchTrack.image,
                null,
                searchTrack.sound,
                searchTrack.stream,
                searchTrack.title,
                0L,
                Track.Type.MUSIC,
                0L);
        }
    }

    public static Album searchAlbumToAlbum(SearchAlbum searchAlbum) {
        return new Album(Utils.searchArtistsToArtists(searchAlbum.artists),
                searchAlbum.id, searchAlbum.image, searchAlbum.releaseYear, null,
                searchAlbum.title);
    }

    private static boolean canBeStreamed(SearchTrack track) {
        // The login and permission state is read once here, so the track kind chosen in
        // searchTrackToTrack does not follow later login changes.
        return track.searchDistributionUsages != null
                && !track.searchDistributionUsages.isEmpty()
                && track.searchDistributionUsages.contains(DistributionUsage.STREAMING)
                && canStreamOrPlayConditionalDownloadTracks();
    }

    /**
     * Starts a dialog where user will confirm his change of msisdn.
     *
     * @param ctx a Context in which the dialog shall be shown.
     */
    public static void showConfirmChangeMsisdn (Context ctx){
        Intent intent = new Intent(ctx, ActivityDialogMsisdn.class);
        // A Context that is not an Activity can only start an activity with FLAG_ACTIVITY_NEW_TASK
        // set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * Starts a dialog where user will confirm his PIN using which he will register.
     *
     * @param ctx a Context in which the dialog shall be shown.
     */
    public static void showConfirmRegisterMsisdn (Context ctx, Fragment frag,  int reqCode){
        Intent intent = new Intent(ctx, ActivityDialogMsisdnRegister.class);
        // The intent is started through the fragment so the result reaches that fragment's
        // onActivityResult with reqCode. ctx only builds the intent.
        frag.startActivityForResult(intent, reqCode);
    }

    /**
     * Starts a dialog where user will confirm his email.
     *
     * @param ctx a Context in which we start the dialog.
     */
    public static void showConfirmEmailDialog(Context ctx) {
        Intent intent = new Intent(ctx, ActivityDialogEmail.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ActivityDialogEmail.FRAGMENT_TO_BE_OPENED, ActivityDialogEmail.FRAGMENT_CONFIRM);
        ctx.startActivity(intent);
    }

    /**
     * Starts a dialog where user will be asked to confirm his email.
     *
     * @param ctx a Context in which we start the dialog.
     */
    public static void showConfirmEmailRequiredDialog(Context ctx) {
        Intent intent = new Intent(ctx, ActivityDialogEmail.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ActivityDialogEmail.FRAGMENT_TO_BE_OPENED, ActivityDialogEmail.FRAGMENT_REQUIRED);
        ctx.startActivity(intent);
    }

    /**
     * Shows a dialog that user has no credits available
     *
     * @param ctx a Context in which we start the dialog.
     */
    public static void showNoCreditsAvailableDialog(final Context ctx) {
        Intent intent = new Intent(ctx, ActivityDialogPayments.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ActivityDialogPayments.FRAGMENT_TO_BE_OPENED, ActivityDialogPayments.FRAGMENT_NOCREDITS);
        ctx.startActivity(intent);
    }

    /**
     * Starts a dialog where user will be prompted to log in.
     *
     * @param ctx a Context in which the dialog shall be shown.
     */
    public static void showNotLoggedInDialog (Context ctx){
        Intent intent = new Intent(ctx, ActivityDialogNotLoggedIn.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * Starts a dialog which allows user to choose purchasable payment
     *
     * @param ctx a Context in which the dialog shall be shown.
     */
    public static void showPaymentsDialog(final Context ctx) {
        Intent intent = new Intent(ctx, ActivityDialogPayments.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ActivityDialogPayments.FRAGMENT_TO_BE_OPENED, ActivityDialogPayments.FRAGMENT_PAYMENTS);
        ctx.startActivity(intent);
    }

    /**
     * Warns the user about changed Profile that he did not saved.
     */
    public static void showProfileDirty(Context c, final ActivityUserProfile act, final FragmentEditProfile frag) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c, R.style.AlertDialogStyle);
        alertDialogBuilder.setTitle(R.string.profile_changed_title);
        alertDialogBuilder.setMessage(R.string.profile_changed_text);
        alertDialogBuilder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The flag is set before onBackPressed so the back handling already sees
                        // the approval.
                        frag.mChangedAproved = true;
                        act.onBackPressed();
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Lets the user enter a voucher code and sends it for activation.
     *
     * @param ctx a Context in which the dialog shall be shown.
     */
    public static void showVoucherDialog (final Context ctx){
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx, R.style.AlertDialogStyle);
        alert.setTitle(R.string.enter_code);

        LayoutInflater inflater = LayoutInflater.from(ctx);
        View dv = inflater.inflate(R.layout.dialog_voucher, null);

        final EditText input = (EditText) dv.findViewById(R.id.voucher_edit_text);
        alert.setView(dv);

        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The code is sent as typed, including an empty string.
                String code = input.getText().toString();
                VoucherCodeRequest req = new VoucherCodeRequest(code);
                new RemoteCaller<>(
                        new RemoteQueries.PostVoucherCode().withRequest(req))
                        .withOnCallCompleted(new RemoteCaller.OnCallCompleted<VoucherCodeResponse>() {
                            @Override
                            public void onCallSuccess(VoucherCodeResponse data) {
                                // Any successful reply refreshes permissions and the profile, even
                                // when activation was rejected. A failed call only shows the
                                // toast.
                                if (data.activationSuccess) {
                                    Toast.makeText(ctx, ctx.getString(R.string.valid_voucher), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ctx, ctx.getString(R.string.invalid_voucher), Toast.LENGTH_SHORT).show();
                                }
                                Permissions.getInst().refresh();
                                ProfileHolder.getInst().refresh();
                            }

                            @Override
                            public void onCallFailed(Throwable t) {
                                Toast.makeText(ctx, ctx.getString(R.string.invalid_voucher), Toast.LENGTH_SHORT).show();
                            }
                        })
                        .query();
            }

        });

        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Shows a dialog where user shall wait.
     * Don't forget to call {@link Utils#dismissDialog(DialogInterface)} when done!
     *
     * @param textRes text resource id
     * @param blocking indicates whether the user can leave the dialog
     */
    public static DialogInterface showWaitDialog(Context activityCtx, int textRes, boolean blocking) {
        final ProgressDialog dialog = new ProgressDialog(activityCtx);
        dialog.setIndeterminate(true);
        // A blocking dialog cannot be cancelled by the user, so it stays until dismissDialog is
        // called.
        dialog.setCancelable(!blocking);
        dialog.setTitle(R.string.please_wait);
        // The message is resolved from the application context, not from activityCtx.
        dialog.setMessage(MuzodajniaApp.getContext().getString(textRes));
        dialog.show();
        return dialog;
    }

    /**
     * Shows a dialog where user shall wait.
     * Don't forget to call {@link Utils#dismissDialog(DialogInterface)} when done!
     *
     * @param textRes text resource id
     */
    public static DialogInterface showWaitDialog(Context activityCtx, int textRes) {
        // Blocking by default.
        return showWaitDialog(activityCtx, textRes, true);
    }

    /**
     * Compares sounds of two given tracks and compares them case-insensitively.
     */
    private static boolean soundUrlEquals(AudioTrack track1, AudioTrack track2) {
        return soundUrlEquals(track1.getSound(), track2.getSound());
    }

    private static boolean soundUrlEquals(Sound sound1, Sound sound2) {
        return sound1 != null
            && sound1.soundUrl != null
            && sound2 != null
            && sound2.soundUrl != null
            && sound1.soundUrl.equalsIgnoreCase(sound2.soundUrl);
    }

    public static Drawable tintDrawable(Drawable d, int color) {
        // mutate() gives the wrapped drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource. Callers must use the returned drawable, not the
        // one passed in.
        d = DrawableCompat.wrap(d);
        DrawableCompat.setTint(d.mutate(), color);
        return d;
    }

    /**
     * @return {@code True} if given {@code AudioTrack} objects are not {@code null} objects
     *          and their sound URLs are case-insensitively equal. Otherwise returns {@code false}.
     */
    public static boolean trackSoundEquals(AudioTrack track1, AudioTrack track2) {
        return (track1 != null && track2 != null) && soundUrlEquals(track1, track2);
    }

    /**
     * @return {@code True} if given {@code Track} objects are not {@code null} objects
     *          and their sound URLs are case-insensitively equal. Otherwise returns {@code false}.
     */
    public static boolean trackSoundEquals(Track track1, Track track2) {
        return (track1 != null && track2 != null) && soundUrlEquals(track1.sound, track2.sound);
    }

    /**
     * @return true if path of both tracks are there and equal ignore case
     */
    public static boolean trackSoundEquals(TrackInterface track, TrackInterface otherTrack) {
        // A null path on otherTrack makes equalsIgnoreCase return false, so it needs no separate
        // check.
        return track != null && otherTrack != null
			&& track.getPath() != null
			&& track.getPath().equalsIgnoreCase(otherTrack.getPath());
    }

    /**
     * @return {@code True} if length of the given array is at least 1 and
     * all its elements are equal to 0 ({@code PackageManager.PERMISSION_GRANTED}).
     * Otherwise returns {@code false}.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty result array, which Android delivers when a permission request is interrupted,
        // is treated as not granted.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
	}

    /**
     * Converts given list of Tracks to {@link List} of {@link TrackInterface}.
     * If given list is {@code null} returns empty list.
     *
     * @param tracks a List of {@code Track} objects to be converted to TrackInterface objects.
     * @return Returns List<TrackInterface> filled with tracks from got list of {@code Track} objects.
     * If getting list is undefined or there are no tracks in it then returns empty list.
     *
     * @see Utils#toTrackInterfaces(List, boolean)
     */
    public static List<TrackInterface> toTrackInterfaces(List<Track> tracks) {
        return toTrackInterfaces(tracks, false);
    }

    /**
     * Creates new list and copies {@link StreamingTrack} or checks at ConditionalDownloadController to copy or include track representation.
     *
     * @param tracks Tracks to be included in a new list
     * @param streamingOnly Only streaming tracks or controlled download tracks will be added
     * @return A new list filled with appropriate {@link TrackInterface}s.
     */
    public static List<TrackInterface> toTrackInterfaces(List<Track> tracks, boolean streamingOnly) {
        // Each StreamingTrack is replaced by its ConditionalDownloadLocalTrack when one exists, in
        // both modes. Without a local copy, a StreamingTrack is added once: by the else-branch
        // when streamingOnly is true, or by the check below when it is false. With streamingOnly
        // true, every non-streaming track is dropped.
        if (tracks == null) {
            return Collections.emptyList();
        }
        List<AudioTrack> audioTracks = AudioTrackFactory.create(tracks);
        List<TrackInterface> output = new ArrayList<>();
        if (audioTracks!= null) {
            for (AudioTrack track : audioTracks) {
                if (track instanceof StreamingTrack) {
                    ConditionalDownloadLocalTrack localTrack = ConditionalDownloadController.getInstance().get(track.getId());
                    if (localTrack != null) {
                        output.add(localTrack);
                        // Skipping the check below is what stops a StreamingTrack with a local
                        // copy from also being added itself.
                        continue;
                    } else if (streamingOnly) {
                        output.add(track);
                    }
                }
                if (!streamingOnly) {
                    output.add(track);
                }
            }
        }
        return output;
    }

    /**
     * Converts given list of Tracks to {@link List} of radio {@link TrackInterface}s.
     * If given list is {@code null} returns empty list.
     */
    public static List<TrackInterface> toRadioTracks(List<Track> tracks, long stationId, String stationName) {
        if (tracks == null) {
            return Collections.emptyList();
        }
        List<TrackInterface> result = new ArrayList<>();
        for (Track t : tracks) {
            // Every radio track gets the same stationId and stationName.
            result.add(new RadioTrack(t, stationId, stationName));
        }
        return result;
    }

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper(); //current thread would be the UI thread
    }

    /**
     * @return {@code True} if user is logged in and his {@link Permission#ACTIVE_STREAMING}
     * is checked. Otherwise returns {@code false}.
     */
    public static boolean canStreamOrPlayConditionalDownloadTracks() {
        // Both conditions are required: a logged-out user never streams, whatever the cached
        // permissions say.
        return LoginHelper.getInstance().isLogged() && Permissions.getInst().check(Permission.ACTIVE_STREAMING);
    }

    /*
    * gets the time formatted as minutes:seconds, seconds padded to two digits
    * @params time in milisecons
    */
    public static String getNiceSongTime( int milis ) {
        // The result is truncated to whole seconds, with seconds padded to two digits. For
        // example, 125000 ms gives 125 s, that is 2 min 5 s, so "2:05"; 59999 ms gives "0:59".
        int time = milis / 1000;
        int minutes = time / 60;
        int seconds = time - minutes * 60;
        return  "" + minutes +
                ":" +
                (seconds > 9 ? "" : "0" ) + seconds;
    }

    public static void showDeleteConfirmationDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(context, R.style.AlertDialogStyle).setTitle(R.string.delete)
                .setMessage(R.string.delete_check).setPositiveButton(R.string.yes, onClickListener)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
