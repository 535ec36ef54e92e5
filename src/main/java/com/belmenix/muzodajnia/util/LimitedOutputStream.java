/*
 * Forwards writes to the wrapped stream only while the byte count is below the limit. The check is
 * made once per call, before writing, so a single array write that starts under the limit goes
 * through in full. With a limit of 10 and 8 bytes counted, a 5-byte write brings the count to 13,
 * and later writes are dropped silently.
 */
package com.belmenix.muzodajnia.util;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.output.CountingOutputStream;

// Counting Output Stream with data limit (once reached, data is not written)
public class LimitedOutputStream extends CountingOutputStream {

    private final long mByteLimit;

    public LimitedOutputStream(OutputStream out, long limit) {
        super(out);
        mByteLimit = limit;
    }

    @Override
    public void write(int b) throws IOException {
        if (getByteCount() < mByteLimit) {
            super.write(b);
        }
    }

    @Override
    public void write(byte[] b) throws IOException {
        if (getByteCount() < mByteLimit) {
            super.write(b);
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (getByteCount() < mByteLimit) {
            super.write(b, off, len);
        }
    }
}
