/*
 * Stores named byte and string values encrypted in a private SharedPreferences file. Every stored
 * value is written through encryptValue in the "2:" format under KeyManager's master key, with the
 * value's name bound in as GCM associated data. readBytes reads that format and an older
 * unprefixed one sealed with a key from the Android keystore, and tries to rewrite each older
 * value in the new format the first time it is read.
 */
package crypto.secure;

import app.ralletro.security.KeyManager;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlin.collections.ArraysKt;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class SecurePrefs {
    public static volatile SecretKey masterKey;
    public final Context context;
    public final SharedPreferences prefs;
    public static final Object lock = new Object();

    public SecurePrefs(Context context) {
        Context applicationContext = context.getApplicationContext();
        // The application context is kept so the instance holds no reference to the caller's
        // narrower context.
        this.context = applicationContext;
        this.prefs = applicationContext.getSharedPreferences("ralletro_secure", Context.MODE_PRIVATE);
    }

    public final byte[] readBytes(String name) {
        try {
            String stored;
            stored = this.prefs.getString(name, null);
            // A missing name gives null, which readString passes on as null.
            if (stored == null) {
                return null;
            }
            if (StringsKt.startsWith(stored, "2:", false)) {
                byte[] boxed = CryptoUtils.decodeBase64(stored.substring(2));
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, KeyManager.masterKey(this.context), new GCMParameterSpec(128, boxed, 0, 12));
                // Binding "pb2:" plus the name as associated data makes a value copied under
                // another name fail the tag check.
                byte[] aad = "pb2:".concat(name).getBytes(Charsets.UTF_8);
                cipher.updateAAD(aad);
                return cipher.doFinal(boxed, 12, boxed.length - 12);
            }
            // legacy format, encrypted with the old keystore key
            byte[] legacyBoxed = CryptoUtils.decodeBase64(stored);
            Cipher legacyCipher = Cipher.getInstance("AES/GCM/NoPadding");
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // load(null) must run before getKey, because the Android keystore takes no stream or
            // password.
            keyStore.load(null);
            Key key = keyStore.getKey("ralletro_local", null);
            SecretKey secretKey = key instanceof SecretKey ? (SecretKey) key : null;
            if (secretKey == null) {
                throw new IllegalStateException("no old key");
            }
            // Legacy values carry no associated data, so only the key and the 12-byte IV prefix
            // are needed.
            legacyCipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, legacyBoxed, 0, 12));
            byte[] plain = legacyCipher.doFinal(legacyBoxed, 12, legacyBoxed.length - 12);
            // best-effort migration to the new format
            try {
                SharedPreferences.Editor editor = this.prefs.edit();
                // If the rewrite fails, the old entry stays in place and is decrypted the old way
                // on the next read.
                editor.putString(name, encryptValue(name, plain)).apply();
            } catch (Exception e) {
            }
            return plain;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final String readString(String name) {
        byte[] bytes = readBytes(name);
        return bytes != null ? new String(bytes, Charsets.UTF_8) : null;
    }

    public final void writeBytes(String name, byte[] value) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        this.prefs.edit().putString(name, encryptValue(name, value)).apply();
    }

    public final void writeString(String name, String value) {
        byte[] bytes = value.getBytes(Charsets.UTF_8);
        writeBytes(name, bytes);
    }

    public final void remove(String name) {
        this.prefs.edit().remove(name).apply();
    }

    // "2:" + base64(iv || ciphertext+tag), with "pb2:" + name as associated data
    public final String encryptValue(String name, byte[] bytes) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // With no IV given, the cipher generates one; readBytes takes the first 12 bytes back
            // as the IV, so it must be 12 bytes long for a value to round-trip.
            cipher.init(Cipher.ENCRYPT_MODE, KeyManager.masterKey(this.context));
            byte[] aad = "pb2:".concat(name).getBytes(Charsets.UTF_8);
            // The associated data has to be added before doFinal processes the value.
            cipher.updateAAD(aad);
            byte[] iv = cipher.getIV();
            byte[] sealed = cipher.doFinal(bytes);
            return "2:" + CryptoUtils.encodeBase64(ArraysKt.plus(iv, sealed));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
