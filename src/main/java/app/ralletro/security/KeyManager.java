package app.ralletro.security;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.StrongBoxUnavailableException;
import crypto.secure.SecurePrefs;
import java.security.Key;
import java.security.KeyStore;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * The app's key in the Android keystore: the AES-GCM master key of SecurePrefs' "2:" values, made in
 * StrongBox where the phone has one and in the TEE otherwise.
 */
public final class KeyManager {
    private static final String ALIAS = "ralletro_master";

    private KeyManager() {
    }

    /** Makes the master key if it is missing; ralletro_secure_meta.kek_level tells where it was made. */
    public static void ensureKeys(Context context) throws Exception {
        masterKey(context);
    }

    /** The master key, read from the keystore once and kept in SecurePrefs.masterKey. */
    public static SecretKey masterKey(Context context) throws Exception {
        SecretKey key = SecurePrefs.masterKey;
        if (key != null) {
            return key;
        }
        synchronized (SecurePrefs.lock) {
            if (SecurePrefs.masterKey == null) {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                Key stored = keyStore.getKey(ALIAS, null);
                SecurePrefs.masterKey = stored instanceof SecretKey ? (SecretKey) stored : create(context);
            }
            return SecurePrefs.masterKey;
        }
    }

    private static SecretKey create(Context context) throws Exception {
        String level = "strongbox";
        SecretKey key;
        try {
            key = generate(true);
        } catch (StrongBoxUnavailableException e) {
            level = "tee";
            key = generate(false);
        }
        context.getSharedPreferences("ralletro_secure_meta", Context.MODE_PRIVATE).edit().putString("kek_level", level).apply();
        return key;
    }

    private static SecretKey generate(boolean strongBox) throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .setIsStrongBoxBacked(strongBox)
                .build());
        return generator.generateKey();
    }
}
