/*
 * A singleton that stores a Base64-encoded X.509 RSA public key in preferences, parses it lazily,
 * and encrypts strings with RSA and PKCS#1 padding into Base64 text.
 */
package ir.quavilin.sesoot.model;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import ir.quavilin.sesoot.BaseApplication;
import ir.quavilin.util.Prefs;

public class RsaEncryptor {

    private static RsaEncryptor instance;
    private PublicKey publicKey;

    public static RsaEncryptor getInstance() {
        if (instance == null) {
            instance = new RsaEncryptor();
        }

        return instance;
    }

    public void savePublicKey(String key) {
        // The raw string is stored before parsing, so it is kept even if it fails to parse.
        Prefs.getEditor(BaseApplication.getAppContext()).putString("KEY_PUBLIC", key).apply();
        // actually parsing key and making a public key
        parseKey(key);
    }

    public PublicKey getPublicKey() {
        // Preferences are read only while no key is cached; savePublicKey replaces the cached key
        // directly.
        if (publicKey == null) {
            String pubKey = Prefs.getPreferences(BaseApplication.getAppContext()).getString("KEY_PUBLIC", null);
            if (pubKey != null) {
                // actually parsing key and making a public key
                parseKey(pubKey);
            }
        }

        return publicKey;
    }

    private void parseKey(String key) {
        try {
            byte[] data = Base64.decode(key, Base64.DEFAULT);
            X509EncodedKeySpec spec = new X509EncodedKeySpec(data);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            // On a parse failure the exception is swallowed and publicKey keeps its previous
            // value, which may be null.
            publicKey = factory.generatePublic(spec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
        }
    }

    /**
     * Returns null on any failure, such as having no key or a message longer than the key allows,
     * for example 245 bytes with a 2048-bit key.
     */
    public String encrypt(String msg) {
        String result = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());

            // getBytes uses the platform default charset.
            byte[] ciphertext = cipher.doFinal(msg.getBytes());

            // Base64.DEFAULT inserts line breaks into longer output.
            result = Base64.encodeToString(ciphertext, Base64.DEFAULT);

        } catch (Exception e) {
        }
        return result;
    }
}
