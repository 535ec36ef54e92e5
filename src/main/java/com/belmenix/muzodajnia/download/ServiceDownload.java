/*
 * Bound service that downloads one track per download call and reports start, progress and result
 * to registered listeners. download picks a request by track type and runs it through
 * RemoteCaller. The request's getData streams the HTTP body into an output chosen by the subclass
 * and polls a shared stop flag between reads. DownloadDownloadTrackRequest writes to the user's
 * save location, then announces the file to the media scanner and records it as a local track.
 * DownloadConditionalDownloadTrackRequest writes under the conditional-download base path and
 * registers the file there.
 */
package com.belmenix.muzodajnia.download;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.belmenix.audio.utils.Logz;
import com.belmenix.muzodajnia.adapter.SingleDataRequestInterface;
import com.belmenix.muzodajnia.app.HttpHelper;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.exceptions.MuzodajniaDownloadException;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.Artist;
import com.belmenix.muzodajnia.local.LocalTrackHolder;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadController;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.track.AudioTrack;
import com.belmenix.muzodajnia.track.DownloadTrack;
import com.belmenix.muzodajnia.track.LocalTrack;
import com.belmenix.muzodajnia.track.StreamingTrack;
import com.belmenix.muzodajnia.util.Config;
import com.belmenix.muzodajnia.util.CrashlyticsLog;
import com.belmenix.muzodajnia.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class ServiceDownload extends Service {

    private static final String TAG = "n7.ServiceDownload";

    private final IBinder mBinder = new LocalBinder();

    /**
     * Copy-on-write set: a listener is held once however often it is added, and the notify loops
     * iterate a snapshot, so listeners may add or remove themselves during a callback.
     */
    protected final CopyOnWriteArraySet<OnDownloadStateListener> mDownloadStateListeners = new CopyOnWriteArraySet<>();

    private DownloadQueue mQueue;
    /**
     * Shared by all requests of this service: set by onStoppedDownload, cleared at the start of
     * each download call, and read before every buffer read in getData.
     */
    private volatile boolean isDownloadStopped;

    static long lastNoCreditsDisplay = -1;
    /**
     * Prefers Content-Length, then Content-Length-Original, else -1 for unknown; a non-numeric
     * value makes Long.parseLong throw NumberFormatException.
     */
    private static long getSizeFromHeaders(Headers headers) {
        String cl = headers.get("Content-Length");
        if (cl == null)
            cl = headers.get("Content-Length-Original");
        if (cl == null)
            return -1;
        return Long.parseLong(cl);
    }

    public interface OnDownloadStateListener {
        void onDownloadStarted(AudioTrack track);
        void onProgressChanged(AudioTrack track, float progress);
        /**
         * errorCode is -1 for a completed download, 0 when stopped, 100 for a full disk, 500 for
         * other failures, or the code carried by a MuzodajniaDownloadException.
         */
        void onDownloadFinished(AudioTrack track, Boolean success, int errorCode);
    }

    public class LocalBinder extends Binder {
        public ServiceDownload getService() {
            return ServiceDownload.this;
        }
    }

    public ServiceDownload() {
        isDownloadStopped = false;
        mQueue = new DownloadQueue(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void addOnDownloadStateListener(final OnDownloadStateListener listener) {
        synchronized (mDownloadStateListeners) {
            mDownloadStateListeners.add(listener);
        }
    }

    /**
     * Only StreamingTrack and DownloadTrack are supported; any other type throws before a request
     * is made. Clearing the stop flag here means an earlier stop does not cancel this new
     * download.
     */
    public void download(final AudioTrack track) {
        Log.d(TAG, "download" + track.getId());
        final DownloadTrackRequest request;
        isDownloadStopped = false;

        if (track instanceof StreamingTrack) {
            request = new DownloadConditionalDownloadTrackRequest((StreamingTrack) track);
        }
        else if (track instanceof DownloadTrack) {
            request = new DownloadDownloadTrackRequest((DownloadTrack) track);
        }
        else
            throw new IllegalArgumentException("Invalid track: " + track);

        new RemoteCaller<>(request)
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
                    @Override
                    public void onCallSuccess(final Boolean success) {
                        Log.d(TAG, "download-success 2 " + track.getId());
                        // getData returns false only when the transfer was stopped, which is
                        // reported as code 0; a full download reports -1.
                        notifyDownloadFinished(track, success, success ? -1 : 0);
                    }

                    @Override
                    public void onCallFailed(Throwable throwable) {
                        Log.d(TAG, "download-failure 2 " + track.getId());
                        if (throwable instanceof MuzodajniaDownloadException) {
                            notifyDownloadFinished(track, false, ((MuzodajniaDownloadException) throwable).getCode());
                        } else if (throwable instanceof IOException && throwable.getCause() instanceof ErrnoException
                                && ((ErrnoException) throwable.getCause()).errno == OsConstants.ENOSPC) {
                            notifyDownloadFinished(track, false, 100);
                        } else {
                            notifyDownloadFinished(track, false, 500);
                        }
                        CrashlyticsLog.logException(throwable);
                        throwable.printStackTrace();
                    }
                })
                .query(false);

        BoughtTracksManager.getInstance().updateInfoIfPossible();
    }

    public DownloadQueue getQueue() {
        return mQueue;
    }

    public void onStoppedDownload() {
        isDownloadStopped = true;
    }

    public abstract class DownloadTrackRequest implements SingleDataRequestInterface<Boolean> {
        private final AudioTrack mTrack;

        protected DownloadTrackRequest(AudioTrack track) {
            mTrack = track;
        }

        @Override
        public Boolean getData() throws IOException, MuzodajniaServerException {
            // Listeners hear of the start before the request is sent, so a failing request still
            // follows a start event.
            notifyDownloadStart(mTrack);
            Boolean result = false;
            Request.Builder request = new Request.Builder()
                    .url(mTrack.getDownloadUrl())
                    .get();

            request = RemoteQueries.addAuthorizationHeader(request);
            request = RemoteQueries.addNvtHeader(request);
            Response response = HttpHelper.getHttpClientWithoutInterceptors().newCall(request.build()).execute();
            // Only 200 and 201 are accepted; any other status becomes a
            // MuzodajniaDownloadException, whose code download passes to listeners.
            if (response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_CREATED) {
                ResponseBody body = response.body();
                Logz.v(TAG, "headers: " + response.headers());
                long length = body.contentLength();
                // body length unknown: fall back to the size headers
                if(length < 0) {
                    length = getSizeFromHeaders(response.headers());
                }

                InputStream input = body.byteStream();
                OutputStream output = null;
                boolean stopped;
                try {
                output = openOutput(mTrack);

                byte[] data = new byte[4096];
                int count;

                int i = 0;
                long downloaded = 0;
                // 81920 is 20 buffers of 4096 bytes, so progress is reported about 20 times per
                // download. For 8,192,000 bytes the increment is 100 and a report fires on every
                // 101st read. Bodies under 81920 bytes, or of unknown length, give 0 and report on
                // every read.
                int increment = (int) (length / 81920);
                // The flag is sampled before each read, so a stop takes effect at the next buffer,
                // and stopped records whether the loop ended by stop or by end of stream.
                while (!(stopped = isDownloadStopped) && (count = input.read(data)) >= 0) {
                    output.write(data, 0, count);
                    downloaded += count;
                    if(i++ == increment) {
                        notifyProgress(mTrack, ((float) downloaded) / length);
                        i = 0;
                    }
                }

                output.flush();
                } finally {
                closeOutput(output);
                closeInput(input);
                }

                // A stopped download returns false and skips onDownloadCompleted, so its output is
                // not registered as a local or conditional track.
                if (stopped) {
                    onDownloadStopped();
                } else {
                    result = true;
                    onDownloadCompleted();
                }
            } else {
                throw new MuzodajniaDownloadException(response);
            }
            return result;
        }

        protected abstract OutputStream openOutput(AudioTrack track) throws IOException;

        /**
         * Title and first artist name are each cut to 25 characters, joined by " - " and suffixed
         * with .mp3. Every run of other characters then becomes one underscore, so "Ąbc Song -
         * Me.mp3" becomes "_bc_Song_Me.mp3". Without an artist only the title is used and the case
         * is logged.
         */
        protected String buildFilename(AudioTrack track) {
            StringBuilder filename = new StringBuilder();
            filename.append(track.getTitle().length() > 25 ? track.getTitle().substring(0, 25) : track.getTitle());
            if (track.getArtists() != null && track.getArtists().size() > 0 && track.getArtists().get(0) != null) {
                filename.append(" - ");
                filename.append(track.getArtists().get(0).name.length() > 25 ? track.getArtists().get(0).name.substring(0, 25) : track.getArtists().get(0).name);
            } else {
                CrashlyticsLog.log("AudioTrack without artist? title: " + track.getTitle() + " id: " + track.getId());
            }
            filename.append(".mp3");
            return filename.toString().replaceAll("[^a-zA-Z0-9\\._]+", "_");
        }

        protected void closeInput(InputStream inputStream) {
            IOUtils.closeQuietly(inputStream);
        }

        protected void closeOutput(OutputStream outputStream) {
            IOUtils.closeQuietly(outputStream);
        }

        /**
         * Hooks for subclasses, empty by default.
         */
        protected void onDownloadCompleted() {

        }

        protected void onDownloadStopped() {

        }

        protected AudioTrack getTrack() {
            return mTrack;
        }
    }

    public class DownloadDownloadTrackRequest extends DownloadTrackRequest {
        private String mPath;
        private Uri mUri;

        DownloadDownloadTrackRequest(DownloadTrack track) {
            super(track);
        }

        @Override
        public Boolean getData() throws IOException, MuzodajniaServerException {
            return super.getData();
        }

        @Override
        protected OutputStream openOutput(AudioTrack track) throws IOException {
            // A chosen document tree takes precedence over the plain save path; in both branches
            // an existing file with the same name is deleted first, so a repeat download replaces
            // it.
            String filename = buildFilename(track);

            Uri uri = Config.getSaveTreeUri();
            if (uri != null) {
                DocumentFile pickedDir = DocumentFile.fromTreeUri(MuzodajniaApp.getContext(), uri);
                DocumentFile existingFile = pickedDir.findFile(filename);
                if (existingFile != null)
                    existingFile.delete();
                DocumentFile newFile = pickedDir.createFile("audio/mpeg3", filename);
                // mPath and mUri are kept for onDownloadCompleted, which registers the local track
                // and notifies the media scanner with them.
                mPath = FileUtil.getFullPathFromTreeUri(uri, MuzodajniaApp.getContext()) + "/" + filename;
                mUri = Uri.fromFile(new File(mPath));
                return getContentResolver().openOutputStream(newFile.getUri());
            } else {
                File outputFile = new File(Config.getSavePath(), filename);
                outputFile.getParentFile().mkdirs();
                File file = new File(String.valueOf(outputFile));
                file.delete();
                mPath = outputFile.getAbsolutePath();
                mUri = Uri.fromFile(outputFile);
                return new FileOutputStream(outputFile);
            }
        }

        /**
         * Runs only after a full, unstopped download.
         */
        @Override
        protected void onDownloadCompleted() {
            notifyMediaScanner();
            LocalTrackHolder.getInst().insertTrack(makeLocalTrack(getTrack(), mPath));
        }

        /**
         * The track is linked to its album and to its first artist only, each when present; the
         * date added is the current time.
         */
        private LocalTrack makeLocalTrack(DownloadTrack source, String outputPath) {
            final LocalTrack.Builder localTrackBuilder = new LocalTrack.Builder()
                    .withPath(outputPath)
                    .withMetadataFrom(source)
                    .withDateAdded(System.currentTimeMillis());

            final Album album = source.getAlbum();
            if (album != null)
                localTrackBuilder.withAlbumId(album.id);

            final List<Artist> artists = source.getArtists();
            if (artists != null && !artists.isEmpty())
                localTrackBuilder.withArtistId(artists.iterator().next().id);

            return localTrackBuilder.build();
        }

        /**
         * Broadcasting the file URI asks the system media scanner to index the new file.
         */
        private void notifyMediaScanner() {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(mUri);
            MuzodajniaApp.getContext().sendBroadcast(intent);
        }

        @Override
        protected DownloadTrack getTrack() {
            return (DownloadTrack)super.getTrack();
        }
    }

    public class DownloadConditionalDownloadTrackRequest extends DownloadTrackRequest {
        private File mFile;

        DownloadConditionalDownloadTrackRequest(StreamingTrack track) {
            super(track);
        }

        @Override
        protected OutputStream openOutput(AudioTrack track) throws IOException {
            // The file keeps only the last name segment of the track's path, so tracks sharing a
            // file name map to one file under the base path.
            mFile = new File(ConditionalDownloadController.getBasePath(), FilenameUtils.getName(track.getPath()));
            Logz.v(TAG, "Conditional download to " + mFile);
            return FileUtils.openOutputStream(mFile);
        }

        @Override
        protected void onDownloadCompleted() {
            ConditionalDownloadController.getInstance().add(getTrack(), mFile.getPath());
        }

        @Override
        protected StreamingTrack getTrack() {
            return (StreamingTrack) super.getTrack();
        }
    }

    public void removeOnDownloadStateListener(final OnDownloadStateListener listener) {
        synchronized (mDownloadStateListeners) {
            mDownloadStateListeners.remove(listener);
        }
    }

    /**
     * Called from getData on whatever thread runs the request, so listeners cannot assume the main
     * thread.
     */
    void notifyDownloadStart(final AudioTrack track) {
        for (OnDownloadStateListener downloadStateListener : mDownloadStateListeners) {
            downloadStateListener.onDownloadStarted(track);
        }
    }

    void notifyProgress(final AudioTrack track, final float value) {
        for(OnDownloadStateListener downloadStateListener : mDownloadStateListeners) {
            downloadStateListener.onProgressChanged(track, value);
        }
    }

    /**
     * Results go to the listeners registered at that moment; a listener added later never sees
     * them.
     */
    private void notifyDownloadFinished(final AudioTrack track, boolean result, int resultCode) {
        Log.d(TAG, track.toString());
        for(OnDownloadStateListener downloadStateListener : mDownloadStateListeners) {
            downloadStateListener.onDownloadFinished(track, result, resultCode);
        }
    }
}
