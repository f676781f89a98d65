/*
 * Serializes objects into protocol buffer wire format on an output stream. Object encoders push
 * fields through the add methods, which all lead into encodeObject or writeIntField. These write a
 * key (the tag shifted left three bits, ORed with the wire type) and then the payload: a varint,
 * fixed little-endian bytes or a length-prefixed block. Nested messages, map entries and objects
 * with no other match go through encodeNested, which runs the object's encoder twice: once into a
 * counting stream to learn the length, then again into the real stream. The out field is the
 * shared state that encodeNested swaps and restores, so every write method goes wherever out
 * points at that moment.
 */
package app.proto;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.proto.ProtoEnum;
import com.google.firebase.encoders.proto.Protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class ProtoEncoder implements ObjectEncoderContext {

    /**
     * Strings are written as their UTF-8 bytes, so the length prefix counts bytes, not characters;
     * "é" gets length 2.
     */
    public static final Charset UTF_8;

    /**
     * KEY_DESCRIPTOR and VALUE_DESCRIPTOR carry tags 1 and 2, the key and value positions inside a
     * map entry message.
     */
    public static final FieldDescriptor KEY_DESCRIPTOR;

    public static final FieldDescriptor VALUE_DESCRIPTOR;

    /**
     * Used by encodeObject for each entry of a Map value; each entry becomes its own nested
     * message.
     */
    public static final ObjectEncoder<Map.Entry<Object, Object>> mapEncoder;

    /**
     * Looked up by the value's exact runtime class, so a subclass does not match an entry
     * registered for its parent. These are checked before valueEncoders.
     */
    public final Map objectEncoders;

    /**
     * Consulted only when objectEncoders has no entry for the class; the value encoder writes
     * through contextWriter rather than as a nested message.
     */
    public final Map valueEncoders;

    /**
     * Encodes as a nested message any object that matches no built-in type, registered encoder or
     * enum.
     */
    public final ObjectEncoder fallbackEncoder;

    /**
     * Not final because encodeNested points it at a counting stream while measuring and then
     * restores it.
     */
    public OutputStream out;

    /**
     * One context is reused for every value encoder call; encodeObject overwrites its field and
     * flags each time.
     */
    public final ProtoWriterContext contextWriter;

    public ProtoEncoder(ByteArrayOutputStream out, Map objectEncoders, Map valueEncoders, ObjectEncoder fallbackEncoder) {
        this.contextWriter = new ProtoWriterContext(this);
        this.out = out;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    /**
     * A descriptor without a Protobuf property fails with EncodingException, so no field is ever
     * written without a key.
     */
    public static int getTag(FieldDescriptor descriptor) {
        final Protobuf protobuf = (Protobuf) descriptor.getProperty(Protobuf.class);
        if (protobuf == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        return protobuf.tag();
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor descriptor, Object value) throws IOException {
        // Object values go through the full type dispatch with skipDefault true, so null, empty
        // strings and zero numbers write no bytes.
        encodeObject(descriptor, value, true);
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor descriptor, long value) throws IOException {
        if (value == 0) {
            return this;
        }
        final Protobuf protobuf = (Protobuf) descriptor.getProperty(Protobuf.class);
        if (protobuf == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        // Wire type 0 (varint) makes the key just tag << 3; tag 2 gives key byte 0x10.
        writeVarint32(protobuf.tag() << 3);
        // A negative long takes ten bytes because the unsigned shift carries all 64 bits.
        writeVarint64(value);
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor descriptor, int value) throws IOException {
        writeIntField(descriptor, value, true);
        return this;
    }

    // The rest of ObjectEncoderContext: fields named by a string, the other primitives, and no
    // inline or nested contexts.
    @Override
    public final ObjectEncoderContext add(FieldDescriptor descriptor, float value) throws IOException {
        // Boxed to Float, which encodeObject writes as four fixed bytes under wire type 5.
        encodeObject(descriptor, value, true);
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor descriptor, double value) throws IOException {
        // Boxed to Double, which is written as eight fixed bytes under wire type 1.
        encodeObject(descriptor, value, true);
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor descriptor, boolean value) throws IOException {
        // Boxed to Boolean, which reaches writeIntField as 1 or 0, so false is skipped.
        encodeObject(descriptor, value, true);
        return this;
    }

    @Override
    public final ObjectEncoderContext add(String name, Object value) throws IOException {
        // A descriptor built from a name alone has no Protobuf property, so these overloads throw
        // on any value that is not first skipped as null or a default.
        return add(FieldDescriptor.of(name), value);
    }

    @Override
    public final ObjectEncoderContext add(String name, double value) throws IOException {
        return add(FieldDescriptor.of(name), value);
    }

    @Override
    public final ObjectEncoderContext add(String name, int value) throws IOException {
        return add(FieldDescriptor.of(name), value);
    }

    @Override
    public final ObjectEncoderContext add(String name, long value) throws IOException {
        return add(FieldDescriptor.of(name), value);
    }

    @Override
    public final ObjectEncoderContext add(String name, boolean value) throws IOException {
        return add(FieldDescriptor.of(name), value);
    }

    @Override
    public final ObjectEncoderContext inline(Object value) throws IOException {
        // Always throws; nested content is written through encodeNested instead.
        throw new EncodingException("inline() is not supported by protobuf encoding");
    }

    @Override
    public final ObjectEncoderContext nested(String name) throws IOException {
        throw new EncodingException("nested() is not supported by protobuf encoding");
    }

    @Override
    public final ObjectEncoderContext nested(FieldDescriptor descriptor) throws IOException {
        throw new EncodingException("nested() is not supported by protobuf encoding");
    }

    public final void writeIntField(FieldDescriptor descriptor, int value, boolean skipDefault) throws IOException {
        // Callers pass skipDefault as false for repeated elements, so zero values there are kept.
        if (skipDefault && value == 0) {
            return;
        }
        final Protobuf protobuf = (Protobuf) descriptor.getProperty(Protobuf.class);
        if (protobuf == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        writeVarint32(protobuf.tag() << 3);
        // A negative int is treated as unsigned and takes five bytes. With tag 3 and value 150 the
        // output is 0x18, 0x96, 0x01.
        writeVarint32(value);
    }

    public final void encodeObject(FieldDescriptor descriptor, Object value, boolean skipDefault) throws IOException {
        // Null is never written, whatever skipDefault says.
        if (value == null) {
            return;
        }
        if (value instanceof CharSequence) {
            final CharSequence charSequence = (CharSequence)value;
            if (skipDefault && charSequence.length() == 0) {
                return;
            }
            // Wire type 2 means length-delimited: tag 1 gives key 0x0A, then the byte count, then
            // the bytes.
            writeVarint32(getTag(descriptor) << 3 | 0x2);
            final byte[] bytes = charSequence.toString().getBytes(ProtoEncoder.UTF_8);
            writeVarint32(bytes.length);
            this.out.write(bytes);
            return;
        }
        // Each element becomes its own field under the same tag, i.e. a repeated field.
        // skipDefault is false, so zeros and empty strings keep their places, and nested
        // collections flatten the same way.
        if (value instanceof Collection) {
            for (final Object element : (Collection)value) {
                this.encodeObject(descriptor, element, false);
            }
        }
        else {
            if (value instanceof Map) {
                // Each entry is written as a nested message with skipDefault false, so it appears
                // even when its key and value are both defaults.
                for (final Map.Entry entry : (Set<Map.Entry>) ((Map)value).entrySet()) {
                    this.encodeNested(ProtoEncoder.mapEncoder, descriptor, entry, false);
                }
                return;
            }
            // Double and Float are tested before Number; as Numbers they would otherwise be cut
            // down to longs.
            if (value instanceof Double) {
                final double doubleValue = (double)value;
                // In Java 0.0 == -0.0 is true, so negative zero is skipped as well.
                if (skipDefault && doubleValue == 0.0) {
                    return;
                }
                this.writeVarint32(getTag(descriptor) << 3 | 0x1);
                // The eight IEEE 754 bytes, least significant byte first.
                this.out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(doubleValue).array());
                return;
            }
            else if (value instanceof Float) {
                final float floatValue = (float)value;
                if (skipDefault && floatValue == 0.0) {
                    return;
                }
                this.writeVarint32(getTag(descriptor) << 3 | 0x5);
                this.out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(floatValue).array());
                return;
            }
            else if (value instanceof Number) {
                // Integer, Long, Short, Byte and any other Number arrive here and are written as a
                // varint of their long value.
                final long longValue = ((Number)value).longValue();
                if (skipDefault && longValue == 0L) {
                    return;
                }
                final Protobuf protobuf = (Protobuf) descriptor.getProperty(Protobuf.class);
                if (protobuf == null) {
                    throw new EncodingException("Field has no @Protobuf config");
                }
                this.writeVarint32(protobuf.tag() << 3);
                this.writeVarint64(longValue);
                return;
            }
            else {
                if (value instanceof Boolean) {
                    // True is written as varint 1; false is 0 and is skipped only when skipDefault
                    // is true.
                    this.writeIntField(descriptor, ((Boolean)value).booleanValue() ? 1 : 0, skipDefault);
                    return;
                }
                // Raw bytes get the same length-delimited form as strings, with no charset step.
                if (value instanceof byte[]) {
                    final byte[] array = (byte[])value;
                    if (skipDefault && array.length == 0) {
                        return;
                    }
                    this.writeVarint32(getTag(descriptor) << 3 | 0x2);
                    this.writeVarint32(array.length);
                    this.out.write(array);
                    return;
                }
                // Registered encoders come before the enum checks below, so an enum with its own
                // encoder uses that encoder.
                final ObjectEncoder objectEncoder = (ObjectEncoder)this.objectEncoders.get(value.getClass());
                if (objectEncoder != null) {
                    this.encodeNested(objectEncoder, descriptor, value, skipDefault);
                    return;
                }
                final ValueEncoder valueEncoder = (ValueEncoder)this.valueEncoders.get(value.getClass());
                if (valueEncoder != null) {
                    // The shared context is pointed at this field before the hand-over, so
                    // whatever the value encoder writes lands under this descriptor's tag with
                    // this skipDefault.
                    final ProtoWriterContext contextWriter = this.contextWriter;
                    contextWriter.inline = false;
                    contextWriter.field = descriptor;
                    contextWriter.skipDefault = skipDefault;
                    valueEncoder.encode(value, contextWriter);
                    return;
                }
                if (value instanceof ProtoEnum) {
                    // Uses the declared number and always skips zero, even inside a collection.
                    this.writeIntField(descriptor, ((ProtoEnum)value).getNumber(), true);
                    return;
                }
                if (value instanceof Enum) {
                    // The ordinal is used, so reordering the enum constants changes the encoded
                    // values.
                    this.writeIntField(descriptor, ((Enum)value).ordinal(), true);
                    return;
                }
                this.encodeNested(this.fallbackEncoder, descriptor, value, skipDefault);
            }
        }
    }

    // A counting stream measures the nested content first; then the tag, the length and the content are written
    public final void encodeNested(ObjectEncoder objectEncoder, FieldDescriptor field, Object value, boolean skipDefault) throws IOException {
        final CountingOutputStream countingOutputStream = new CountingOutputStream();
        countingOutputStream.count = 0L;
        final long count;
        try {
            // With out swapped, every write the encoder makes, nested ones included, goes to the
            // counter. The finally block puts the real stream back even if the encoder throws.
            final OutputStream previousOut = this.out;
            this.out = countingOutputStream;
            try {
                objectEncoder.encode(value, this);
            }
            finally {
                this.out = previousOut;
            }
            count = countingOutputStream.count;
        }
        catch (Throwable t) {
            try {
                countingOutputStream.close();
            }
            catch (Throwable exception) {
                t.addSuppressed(exception);
            }
            throw t;
        }
        countingOutputStream.close();
        // An empty nested message is dropped only when skipDefault is set; map entries and
        // collection elements are kept even when empty.
        if (skipDefault && count == 0L) {
            return;
        }
        // The length prefix is the measured count, so the encoder must write exactly the same
        // bytes on this second run, or the prefix will not match the content.
        this.writeVarint32(getTag(field) << 3 | 0x2);
        this.writeVarint64(count);
        objectEncoder.encode(value, this);
    }

    public final void writeVarint32(int value) throws IOException {
        // The mask 0xFFFFFF80 covers every bit above the low seven. While any of them is set,
        // seven bits go out with continuation bit 0x80. For 300 the output is 0xAC, then 0x02.
        while ((value & 0xFFFFFF80) != 0x0L) {
            this.out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        this.out.write(value & 0x7F);
    }

    /**
     * Same scheme over 64 bits; used for nested lengths and for long values.
     */
    public final void writeVarint64(long value) throws IOException {
        while ((0xFFFFFFFFFFFFFF80L & value) != 0x0L) {
            this.out.write((((int)value & 0x7F) | 0x80));
            value >>>= 7;
        }
        this.out.write((int)value & 0x7F);
    }

    static {
        UTF_8 = Charset.forName("UTF-8");
        // ProtobufTag supplies the Protobuf property that getTag reads; these descriptors have no
        // annotated field to take one from.
        final FieldDescriptor.Builder keyBuilder = FieldDescriptor.builder("key").withProperty(new ProtobufTag(1));
        KEY_DESCRIPTOR = keyBuilder.build();
        final FieldDescriptor.Builder valueBuilder = FieldDescriptor.builder("value").withProperty(new ProtobufTag(2));
        VALUE_DESCRIPTOR = valueBuilder.build();
        // Key and value go through the normal add path, so a default key or value is left out of
        // the entry.
        mapEncoder = (entry, ctx) -> { ctx.add(KEY_DESCRIPTOR, entry.getKey()); ctx.add(VALUE_DESCRIPTOR, entry.getValue()); };
    }
}
