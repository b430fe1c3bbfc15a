package org.apache.tika.io;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A buffered input stream whose {@code mark} holds as many bytes as its read limit asks for, and
 * which knows its length when it was opened over a file or bytes.
 */
public class TikaInputStream extends BufferedInputStream {

    private final long length;

    private TikaInputStream(InputStream in, long length) {
        super(in);
        this.length = length;
    }

    public static TikaInputStream get(byte[] data) {
        return new TikaInputStream(new ByteArrayInputStream(data), data.length);
    }

    public static TikaInputStream get(Path path) throws IOException {
        return new TikaInputStream(Files.newInputStream(path), Files.size(path));
    }

    /** A stream of unknown length. */
    public static TikaInputStream get(InputStream stream) {
        return new TikaInputStream(stream, -1);
    }

    public boolean hasReliableLength() {
        return length >= 0;
    }

    /** The length in bytes, or -1 when it is unknown. */
    public long getLength() {
        return length;
    }
}
