/*
 * Reads a remote track through the proxy's HTTP source and keeps the stream going across read
 * failures. When a read throws an IOException, it opens a fresh source and skips it forward to the
 * byte offset already consumed, so the caller sees one continuous stream. Each successful read and
 * skip advances mCurrentRange, which createNewInputStream uses as the resume offset. Every stream
 * opened is appended to mStreams, and mCurrentStreamIndex points at the active one, so the index
 * also counts reconnects.
 */
package com.belmenix.muzodajnia.streaming;

import android.util.Log;

import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.streaming.nanohttpdproxy.NanoHttpdProxyServer;
import com.belmenix.muzodajnia.streaming.nanohttpdproxy.Source;
import com.belmenix.muzodajnia.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class ReconnectingInputStream extends InputStream {
    private static final String TAG = "n7.ReconnectingIS";

    /**
     * The first stream has index 0 and a reconnect is allowed only while the index is below this.
     * At most 20 reconnects happen before the IOException is rethrown.
     */
    private static final int MAX_RECONNECT = 20;

    private List<InputStream> mStreams = new LinkedList<>();
    private String mUri;

    private int mCurrentStreamIndex = -1;

    private long mContentLength;
    /**
     * Bytes of content consumed so far across all streams; after a reconnect it holds what the new
     * stream actually skipped.
     */
    private long mCurrentRange = 0;

    public ReconnectingInputStream(String uri) throws IOException {
        mUri = uri;
        // The first stream is opened eagerly, so a failing source makes the constructor throw.
        createNewInputStream();
    }

    @Override
    public int read() throws IOException {
        int amount = 0;
        try {
            InputStream stream = getCurrentStream();
            if (stream != null) {
                amount = stream.read();
            }
            // read() returns the byte value, so a successful read advances by one byte
            if (amount >= 0) {
                mCurrentRange += 1;
            }
        } catch (IOException e) {
            if (mCurrentStreamIndex < MAX_RECONNECT) {
                Log.w(TAG, "IOException during read(), reconnecting...", e);
                // If reopening fails, its IOException leaves read() at once with no further retry;
                // on success the same read is repeated on the new stream.
                createNewInputStream();
                return read();
            } else {
                Log.e(TAG, "Maximum amount of reconnects reached!");
                throw e;
            }
        }
        return amount;
    }

    @Override
    public int read(byte[] b) throws IOException {
        int amount = 0;
        try {
            InputStream stream = getCurrentStream();
            if (stream != null) {
                amount = stream.read(b);
            }
            // Only positive counts move the offset, so an end-of-stream -1 leaves it unchanged.
            if (amount > 0) {
                mCurrentRange += amount;
            }
        } catch (IOException e) {
            if (mCurrentStreamIndex < MAX_RECONNECT) {
                Log.w(TAG, "IOException during read(byte[]), reconnecting...", e);
                createNewInputStream();
                return read(b);
            } else {
                Log.e(TAG, "Maximum amount of reconnects reached!");
                throw e;
            }
        }
        return amount;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int amount = 0;
        try {
            InputStream stream = getCurrentStream();
            if (stream != null) {
                amount = stream.read(b, off, len);
            }
            if (amount > 0) {
                mCurrentRange += amount;
            }
        } catch (IOException e) {
            if (mCurrentStreamIndex < MAX_RECONNECT) {
                Log.w(TAG, "IOException during read(byte[], int, int), reconnecting...", e);
                createNewInputStream();
                return read(b, off, len);
            } else {
                Log.e(TAG, "Maximum amount of reconnects reached!");
                throw e;
            }
        }
        return amount;
    }

    @Override
    public void close() throws IOException {
        // Only the active stream is closed here; earlier ones were closed when they were replaced.
        InputStream stream = getCurrentStream();
        if (stream != null) {
            stream.close();
        }
    }

    @Override
    public long skip(long n) throws IOException {
        InputStream stream = getCurrentStream();
        if (stream != null) {
            // A failure here is not retried; the offset moves by the count actually skipped.
            long skipped = stream.skip(n);
            mCurrentRange += skipped;
            return skipped;
        } else {
            return 0;
        }
    }

    public long getContentLength() {
        // Length reported by the most recently opened source.
        return mContentLength;
    }

    private synchronized void createNewInputStream() throws IOException {
        // The failed stream is closed first; it stays in mStreams, but the index moves past it
        // below.
        Utils.closeSilently(getCurrentStream());

        try {
            Log.d(TAG, "Trying to create stream for: " + mUri);
            Source source = NanoHttpdProxyServer.getHttpSource(mUri);
            mContentLength = source.getLength();

            InputStream stream = new SkipInputStream(source.getInputStream());
            long skipAmount = mCurrentRange;
            if (mCurrentRange > 0) { // need to skip
                try {
                    // For example, after 5000 bytes were read, SkipInputStream reads and drops
                    // 2048, 2048 and 904 bytes of the new stream. A smaller result means the
                    // source ended early.
                    mCurrentRange = stream.skip(skipAmount);
                } catch (IOException e) {
                    Utils.closeSilently(stream);
                    throw e;
                }
            }
            mStreams.add(stream);
            mCurrentStreamIndex++;

            if (mCurrentRange == skipAmount) {
                Log.d(TAG, "Successfuly created new stream (ID: " + mCurrentStreamIndex + ") and skipped to a proper data range: " + skipAmount);
            } else {
                Log.e(TAG, "We were unable to skip new stream to a proper amount! Should skip: " + skipAmount + ", but skipped: " + mCurrentRange);
            }
        } catch (MuzodajniaServerException e) {
            // Server errors are wrapped so every read method reports only IOException.
            throw new IOException("Cannot reconnect due to connection error!", e);
        }
    }

    private InputStream getCurrentStream() {
        if (mCurrentStreamIndex >= 0 && mCurrentStreamIndex < mStreams.size()) {
            return mStreams.get(mCurrentStreamIndex);
        } else {
            return null;
        }
    }

}
