package app.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads from stream and counts in position how many bytes have been read so far. mark holds the
 * position saved by mark(int), which reset() returns to.
 */
public final class TrackingInputStream extends InputStream {
    public InputStream stream;
    public long position;
    public long mark;

    public TrackingInputStream() {
    }

    @Override
    public final int read() throws IOException {
        int b = stream.read();
        if (b != -1) {
            position++;
        }
        return b;
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        int n = stream.read(b, off, len);
        if (n != -1) {
            position += n;
        }
        return n;
    }

    @Override
    public final boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public final synchronized void mark(int readLimit) {
        stream.mark(readLimit);
        mark = position;
    }

    @Override
    public final synchronized void reset() throws IOException {
        stream.reset();
        position = mark;
    }
}
