/*
 * Stand-in for the phone's Android keystore (the JCA provider named "AndroidKeyStore" that Android
 * installs in every app process), which Robolectric does not have. It keeps secret keys in this
 * process's memory: KeyStore "AndroidKeyStore" (load, getKey by alias) and KeyGenerator "AES" with a
 * KeyGenParameterSpec (alias, key size); nothing else. It stands for a phone without StrongBox: a
 * spec asking for StrongBox fails with StrongBoxUnavailableException. The start command and the
 * tests call install().
 */
package keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.StrongBoxUnavailableException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

public final class AndroidKeyStoreProvider extends Provider {
    private static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "Android keystore stand-in");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /** Installs the provider in this process, as Android does at process start. */
    public static synchronized void install() {
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { throw new UnsupportedOperationException(); }
        @Override public Certificate engineGetCertificate(String alias) { throw new UnsupportedOperationException(); }
        @Override public Date engineGetCreationDate(String alias) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        /**
         * Deleting an entry throws here, as do containsAlias, aliases and size, while Android's
         * keystore supports all of them.
         */
        @Override public void engineDeleteEntry(String alias) { throw new UnsupportedOperationException(); }
        @Override public Enumeration<String> engineAliases() { throw new UnsupportedOperationException(); }
        @Override public boolean engineContainsAlias(String alias) { throw new UnsupportedOperationException(); }
        @Override public int engineSize() { throw new UnsupportedOperationException(); }
        @Override public boolean engineIsKeyEntry(String alias) { throw new UnsupportedOperationException(); }
        @Override public boolean engineIsCertificateEntry(String alias) { throw new UnsupportedOperationException(); }
        @Override public String engineGetCertificateAlias(Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is needed");
        }

        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) throw new InvalidAlgorithmParameterException("a KeyGenParameterSpec is needed");
            spec = (KeyGenParameterSpec) params;
        }

        @Override protected void engineInit(int keySize, SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is needed");
        }

        @Override protected SecretKey engineGenerateKey() {
            if (spec.isStrongBoxBacked()) throw new StrongBoxUnavailableException("no StrongBox on this device");
            try {
                KeyGenerator aes = KeyGenerator.getInstance("AES", "SunJCE");
                aes.init(spec.getKeySize());
                SecretKey key = aes.generateKey();
                // Unlike Android, whose keystore keys give null from getEncoded, this stores a
                // plain SunJCE key whose getEncoded returns the raw bytes. The spec's purposes,
                // block modes and padding are ignored, so no later use of the key is refused.
                KEYS.put(spec.getKeystoreAlias(), key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
