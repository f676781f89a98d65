package crypto.secure;

import A4.l_2;

import B4.j_2;

import java.util.Arrays;

// Formats one byte as two lowercase hex digits.
public final class HexByteFormatter extends j_2 implements l_2 {
    public static final HexByteFormatter INSTANCE = new HexByteFormatter(1);

    public HexByteFormatter(int i) {
        super(i);
    }

    @Override
    public final Object invoke(Object b) {
        // Byte with %x formats as unsigned, so -1 gives "ff", never "ffffffff".
        return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) b).byteValue())}, 1));
    }
}
