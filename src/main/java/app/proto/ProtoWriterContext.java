/*
 * Lets a value encoder write one value without knowing its field. Each add sets inline and passes
 * the value to ProtoEncoder with the current field and skipDefault. The int overload goes to
 * writeIntField, and every other type goes through encodeObject.
 */
package app.proto;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ValueEncoderContext;
import java.io.IOException;

/**
 * The context a value encoder writes its one value through: ProtoEncoder sets the field and the
 * skip flag before each call, and the value is written under that field's tag.
 */
public final class ProtoWriterContext implements ValueEncoderContext {
    public final ProtoEncoder encoder;
    /**
     * Every add sets this to true, and nothing here clears it; it records that a value was written
     * through this context.
     */
    public boolean inline;
    public FieldDescriptor field;
    public boolean skipDefault;

    public ProtoWriterContext(ProtoEncoder encoder) {
        this.encoder = encoder;
    }

    private ValueEncoderContext write(Object value) throws IOException {
        this.inline = true;
        this.encoder.encodeObject(this.field, value, this.skipDefault);
        return this;
    }

    @Override
    public ValueEncoderContext add(String value) throws IOException {
        return write(value);
    }

    @Override
    public ValueEncoderContext add(float value) throws IOException {
        return write(value);
    }

    @Override
    public ValueEncoderContext add(double value) throws IOException {
        return write(value);
    }

    @Override
    public ValueEncoderContext add(int value) throws IOException {
        // The int goes straight to writeIntField instead of being boxed and passed through
        // encodeObject like the other types.
        this.inline = true;
        this.encoder.writeIntField(this.field, value, this.skipDefault);
        return this;
    }

    @Override
    public ValueEncoderContext add(long value) throws IOException {
        return write(value);
    }

    @Override
    public ValueEncoderContext add(boolean value) throws IOException {
        return write(value);
    }

    @Override
    public ValueEncoderContext add(byte[] value) throws IOException {
        return write(value);
    }
}
