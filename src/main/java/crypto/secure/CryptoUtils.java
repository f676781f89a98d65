/*
 * Static helpers for AES-GCM boxes, passphrase key derivation and SHA-256 hex digests. encrypt
 * produces the "v1." box that decrypt parses, and both use the URL-safe, unpadded, unwrapped
 * Base64 pair defined here, which SecurePrefs also uses. Any failure inside a try block is
 * rethrown unchanged through sneakyThrow.
 */
package crypto.secure;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.collections.ArraysKt;

public abstract class CryptoUtils {
    public static final SecureRandom random = new SecureRandom();

    public static byte[] decodeBase64(String encoded) {
        return Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    // box format: "v1." + base64(iv(12) || ciphertext+tag)
    public static byte[] decrypt(String boxed, byte[] key) {
        try {
            // Limit 0 splits on every dot, so "v1.a.b" gives three parts and is rejected, as is
            // any prefix other than v1.
            List parts = StringsKt.split(boxed, new char[]{'.'}, false, 0);
            if (parts.size() != 2 || !"v1".equals(parts.get(0))) {
                throw new IllegalArgumentException("unknown box format");
            }
            byte[] raw = decodeBase64((String) parts.get(1));
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes of the decoded box are the IV and the tag is 128 bits, as encrypt
            // writes them; a 5-byte value boxes to 12 + 5 + 16 = 33 bytes, 44 Base64 characters.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, raw, 0, 12));
            // A wrong key or an altered box fails the tag check here, and that exception leaves
            // the method unchecked.
            return cipher.doFinal(raw, 12, raw.length - 12);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static byte[] deriveKey(String passphrase, byte[] salt) {
        try {
            char[] chars = passphrase.toCharArray();
            // 120000 iterations with a 256-bit output give 32 bytes, usable as the AES-256 key for
            // encrypt and decrypt.
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(chars, salt, 120000, 256)).getEncoded();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static String encodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static String encrypt(byte[] key, byte[] value) {
        try {
            byte[] iv = new byte[12];
            // A fresh IV on each call means the same key and value give a different box every
            // time.
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            byte[] ctWithTag = cipher.doFinal(value);
            return "v1." + encodeBase64(ArraysKt.plus(iv, ctWithTag));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static String sha256Hex(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(value.getBytes(Charsets.UTF_8));
            // Empty separator, prefix and postfix with limit -1 join all 32 bytes into 64 hex
            // characters.
            return ArraysKt.joinToString(hash, "", "", "", -1, "...", HexByteFormatter.INSTANCE);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, so checked exceptions pass the
        // compiler; the method never returns, and its return type only lets callers write throw.
        throw (T) thrown;
    }
}
