/*
 * Function object that sha256Hex hands to joinToString to render each hash byte, shared through a
 * single INSTANCE of arity 1.
 */
package crypto.secure;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;


// Formats one byte as two lowercase hex digits.
public final class HexByteFormatter extends Lambda implements Function1 {
    public static final HexByteFormatter INSTANCE = new HexByteFormatter(1);

    public HexByteFormatter(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object b) {
        // Negative bytes print unsigned: -1 gives ff, 15 gives 0f.
        return String.format("%02x", ((Number) b).byteValue());
    }
}
