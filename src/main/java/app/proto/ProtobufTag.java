package app.proto;

import com.google.firebase.encoders.proto.Protobuf;
import com.google.firebase.encoders.proto.Protobuf.IntEncoding;

/**
 * An annotation instance built in code that holds only a tag. Equality and hashing follow the
 * annotation contract, so it equals any Protobuf with the same tag and the DEFAULT encoding.
 */
public final class ProtobufTag implements Protobuf {
    public final int tag;

    public ProtobufTag(int tag) {
        this.tag = tag;
    }

    @Override
    public final int tag() {
        return this.tag;
    }

    @Override
    public final IntEncoding intEncoding() {
        return IntEncoding.DEFAULT;
    }

    @Override
    public final Class annotationType() {
        return Protobuf.class;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Protobuf)) {
            return false;
        }
        final Protobuf other = (Protobuf) o;
        return this.tag == other.tag() && IntEncoding.DEFAULT.equals(other.intEncoding());
    }

    @Override
    public final int hashCode() {
        return (0xde0d66 ^ tag) + (IntEncoding.DEFAULT.hashCode() ^ 0x79ad669e);
    }

    @Override
    public final String toString() {
        return "@com.google.firebase.encoders.proto.Protobuf(tag=" + tag + "intEncoding=" + IntEncoding.DEFAULT + ")";
    }
}
