/*
 * Writes a hex dump of each byte passed in to the wrapped stream instead of the bytes themselves.
 * Dump lines are numbered by mByteCount, the running total of bytes written so far.
 */
package com.belmenix.muzodajnia.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import org.apache.commons.io.HexDump;

public class HexDumpOutputStream extends FilterOutputStream {

    private long mByteCount = 0;

    public HexDumpOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int b) throws IOException {
        byte[] array = new byte[]{(byte) b};

        HexDump.dump(array, mByteCount++, out, 0);
    }

    @Override
    public void write(byte[] b) throws IOException {
        HexDump.dump(b, mByteCount, out, 0);
        mByteCount += b.length;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Nothing to dump for an empty range
        if (len > 0) {
            if (off != 0 || len != b.length) {
                // HexDump.dump always runs from the given index to the end of the array, so a
                // partial range is copied out first.
                b = Arrays.copyOfRange(b, off, off + len);
            }
            HexDump.dump(b, mByteCount, out, 0);
        }
        mByteCount += len;
    }
}
