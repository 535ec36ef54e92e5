/*
 * Pairs an input stream with its total length in bytes, -1 when unknown; closing the Source closes
 * the stream.
 */
package com.belmenix.muzodajnia.streaming.nanohttpdproxy;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class Source implements Closeable {

    private final InputStream mInputStream;
    private final long mLength;

    Source(InputStream inputStream, long length) {
        mInputStream = inputStream;
        mLength = length;
    }

    @Override
    public void close() throws IOException {
        mInputStream.close();
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public long getLength() {
        return mLength;
    }
}
