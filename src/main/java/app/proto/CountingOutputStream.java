package app.proto;

import java.io.OutputStream;

/** Counts the bytes written to it and keeps none: ProtoEncoder measures a nested message with it. */
public final class CountingOutputStream extends OutputStream {
    public long count;

    @Override
    public void write(int b) {
        this.count++;
    }

    @Override
    public void write(byte[] bytes, int offset, int length) {
        this.count += length;
    }
}
