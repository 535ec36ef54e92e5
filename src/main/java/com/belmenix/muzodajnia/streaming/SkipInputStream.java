/*
 * Provides a skip that reads and discards bytes rather than delegating to the wrapped stream's
 * skip, so the count returned is the number of bytes actually consumed.
 */
package com.belmenix.muzodajnia.streaming;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SkipInputStream extends FilterInputStream {
    private static final int MAX_SKIP_BUFFER_SIZE = 2048;

    public SkipInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        if (n <= 0) {
            return 0;
        }

        int size = (int) Math.min(MAX_SKIP_BUFFER_SIZE, n);
        byte[] skipBuffer = new byte[size];
        long total = n;
        // Reads chunks of at most 2048 bytes until n bytes are consumed or the stream ends; a
        // short read simply loops again.
        while (total > 0) {
            int i = (int) Math.min(size, total);
            final int res = in.read(skipBuffer, 0, i);
            if (res < 0) {
                break;
            }
            total -= res;
        }

        return n - total;
    }
}
