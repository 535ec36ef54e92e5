/*
 * Parses a single bytes= Range header value into an inclusive start and end, with end -1 meaning
 * open-ended.
 */
package com.belmenix.muzodajnia.streaming.nanohttpdproxy;

public class Range {

    private final long mStart;
    private final long mEnd;

    /**
     * Splits on = and -: bytes=100-199 gives 100 to 199; bytes=100- gives an open range because
     * split drops the trailing empty part; a non-numeric end, as in bytes=0-1,5-9, also gives open
     * Range(0); bytes=-500 throws since its start is empty.
     */
    public static Range fromHeaderValue(String value) throws IllegalArgumentException {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("null or empty value");
        }

        String[] split = value.split("[=-]");
        if (split.length < 2) {
            throw new IllegalArgumentException("malformed range: " + value);
        }

        if (!"bytes".equals(split[0])) {
            throw new IllegalArgumentException("unsupported unit: " + split[0]);
        }

        long start, end;
        try {
            start = Long.parseLong(split[1]);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("invalid start byte", e);
        }

        if (split.length < 3) {
            return new Range(start);
        }

        try {
            end = Long.parseLong(split[2]);
        } catch (NumberFormatException e) {
            return new Range(start);
        }

        return new Range(start, end);
    }

    public Range(long start) {
        this(start, -1);
    }

    public Range(long start, long end) {
        mStart = start;
        mEnd = end;
    }

    public long getEnd() {
        return mEnd;
    }

    /**
     * Inclusive length, e.g. 100 to 199 gives 100; -1 for an open range.
     */
    public long getLength() {
        if (mEnd < 0) {
            return -1;
        }
        return mEnd - mStart + 1;
    }

    public long getStart() {
        return mStart;
    }

    @Override
    public String toString() {
        return "Range{" +
                "start=" + getStart() +
                ", end=" + getEnd() +
                ", length=" + getLength() +
                '}';
    }
}
