package common.iov.encrypt.Utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stands in for the in-house encryption library class common.iov.encrypt.Utils.CryptUtil, which no
 * registry serves. It encrypts the passwords of data sources before they are stored and decrypts
 * them before a connection is opened: DES (ECB, PKCS5 padding) under one fixed key, the cipher text
 * written in the named encoding. Only "Base64" is used by the project. A null value stays null.
 */
public final class CryptUtil {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /** The 8 key bytes shared by every server, so a password stored by one is read by all. */
    private static final byte[] KEY = "W3lt3dex".getBytes(StandardCharsets.US_ASCII);

    private CryptUtil() {
    }

    /**
     * Encrypts the UTF-8 bytes of data and returns them in the given encoding, e.g.
     * encryptData("Base64", "secret").
     */
    public static String encryptData(String encoding, String data) {
        if (data == null) {
            return null;
        }
        checkEncoding(encoding);
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(bytes);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Encryption failed.", e);
        }
    }

    /**
     * Reverses encryptData. Text that encryptData did not produce (plain text, another key)
     * throws IllegalArgumentException.
     */
    public static String desDecryptData(String encoding, String data) {
        if (data == null) {
            return null;
        }
        checkEncoding(encoding);
        try {
            byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(data.trim()));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalArgumentException("Not an encrypted value: decryption failed.", e);
        }
    }

    private static void checkEncoding(String encoding) {
        if (!"Base64".equalsIgnoreCase(encoding)) {
            throw new IllegalArgumentException("Unsupported encoding: " + encoding);
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        return cipher;
    }
}
