package unnamed;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * The device key pair in the Android Keystore: its public half goes to the server, which wraps
 * the package key for this device ("wrapped2:" RSA-OAEP, "wrapped3:" RSA-OAEP key + AES-GCM);
 * its private half never leaves the keystore.
 */
public final class DeviceKeys {
    /**
     * The keystore entry name. Changing it creates a new pair, and keys wrapped for the old public
     * key no longer unwrap.
     */
    public static final String ALIAS = "rm_device_key";
    public static final String WRAP_ALGORITHM = "RSA-OAEP-SHA256";
    /**
     * The server must wrap with the same parameters: SHA-256 as the OAEP hash, SHA-1 for MGF1 and
     * an empty label.
     */
    private static final OAEPParameterSpec OAEP =
            new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);

    private DeviceKeys() {
    }

    private static KeyStore keyStore() throws Exception {
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        // The Android Keystore needs load(null) before use; it takes no stream or password.
        store.load(null);
        return store;
    }

    /** The public key, creating the pair on first use. */
    public static synchronized PublicKey publicKey() throws Exception {
        // Synchronized so that two first calls cannot both generate a pair under the alias.
        KeyStore store = keyStore();
        Certificate cert = store.getCertificate(ALIAS);
        if (cert == null) {
            // The private key is created inside the keystore and may only decrypt, only with OAEP
            // padding.
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            generator.initialize(new KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_DECRYPT)
                    .setKeySize(2048)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA1)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .build());
            return generator.generateKeyPair().getPublic();
        }
        return cert.getPublicKey();
    }

    /** Base64 (NO_WRAP) of the X.509 public key, or null when the keystore is unavailable. */
    public static String publicKeyBase64() {
        try {
            return Base64.encodeToString(publicKey().getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** The "k1:k2" secret inside a wrapped key, or null when this device cannot unwrap it. */
    public static String unwrap(String wrapped) {
        try {
            Key key = keyStore().getKey(ALIAS, null);
            if (!(key instanceof PrivateKey)) {
                return null;
            }
            // Both prefixes are 9 characters long. A 2048-bit key with OAEP-SHA256 holds at most
            // 256 - 2*32 - 2 = 190 bytes, so longer secrets need the wrapped3 form.
            if (wrapped.startsWith("wrapped2:")) {
                byte[] plain = rsa((PrivateKey) key, Base64.decode(wrapped.substring(9), Base64.DEFAULT));
                return new String(plain, StandardCharsets.UTF_8);
            }
            if (wrapped.startsWith("wrapped3:")) {
                // Expected form: RSA-wrapped AES key, GCM IV, then ciphertext with its 16-byte tag
                // appended, each in Base64.
                String[] parts = wrapped.substring(9).split(":");
                if (parts.length != 3) {
                    return null;
                }
                byte[] aesKey = rsa((PrivateKey) key, Base64.decode(parts[0], Base64.DEFAULT));
                Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
                // A changed ciphertext or a wrong key fails the tag check here and ends in null.
                gcm.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"),
                        new GCMParameterSpec(128, Base64.decode(parts[1], Base64.DEFAULT)));
                return new String(gcm.doFinal(Base64.decode(parts[2], Base64.DEFAULT)), StandardCharsets.UTF_8);
            }
            // An unknown prefix also yields null.
            return null;
        } catch (Exception e) {
            // Every failure, such as bad Base64 or a key wrapped for another device, is returned
            // as null and never thrown.
            return null;
        }
    }

    private static byte[] rsa(PrivateKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, OAEP);
        return cipher.doFinal(data);
    }
}
