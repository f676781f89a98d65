/*
 * Checks that ProtobufTag compares equal to a Protobuf annotation built by hand only when both the
 * tag and the int encoding match. It also checks that ProtoEncoder.getTag reads the tag from a
 * FieldDescriptor that carries such an annotation as a property.
 */
package app.proto;

import org.junit.Test;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.proto.Protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** A field's tag read from any Protobuf instance, not only a ProtobufTag. */
public class ProtobufTagTest {
    @Test
    public void anotherProtobufWithTheSameTagIsEqualAndGivesTheTag() {
        Protobuf three = protobuf(3, Protobuf.IntEncoding.DEFAULT);

        assertEquals(new ProtobufTag(3), three);
        // With the same tag but the SIGNED encoding the two must differ, so equality compares
        // intEncoding as well as the tag.
        assertNotEquals(new ProtobufTag(3), protobuf(3, Protobuf.IntEncoding.SIGNED));
        assertNotEquals(new ProtobufTag(4), three);
        assertEquals(3, ProtoEncoder.getTag(FieldDescriptor.builder("f").withProperty(three).build()));
    }

    /**
     * Builds a Protobuf instance as an anonymous class, so equality cannot depend on both sides
     * sharing one implementation class. annotationType returns Protobuf.class, as the Annotation
     * contract requires.
     */
    private static Protobuf protobuf(int tag, Protobuf.IntEncoding encoding) {
        return new Protobuf() {
            @Override
            public int tag() {
                return tag;
            }

            @Override
            public Protobuf.IntEncoding intEncoding() {
                return encoding;
            }

            @Override
            public Class<Protobuf> annotationType() {
                return Protobuf.class;
            }
        };
    }
}
