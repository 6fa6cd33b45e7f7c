/*
 * Encrypts and decrypts UTF-8 strings with AES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as standard Base64 text through Base64Utils. Both directions build the same 128-bit
 * key from the passphrase with getSecretKey, so a string round-trips only when decrypt gets the
 * same passphrase. Every failure is logged and turned into a null return instead of being thrown,
 * so callers must check for null.
 */
package com.yt.xianxuan.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    private static final String KEY_ALGORITHM = "AES";
    private static final String ASSETS_DEV_PWD_FIELD = "xxxx";

    public static String getAssetsDevPwdField() {
        return ASSETS_DEV_PWD_FIELD;
    }

    private static final String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";//默认的加密算法


    /**
     * Returns Base64 text. For example, the 14-byte "my test string" pads to one 16-byte block,
     * which encodes to 24 characters.
     */
    public static String encrypt(String strPlain, String key) {
        try {
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            byte[] bytePlain = strPlain.getBytes("utf-8");
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(key));
            byte[] byteCipher = cipher.doFinal(bytePlain);
            String strCipher = Base64Utils.encodeToString(byteCipher);
            return strCipher;
        } catch (Exception ex) {
            Logger.getLogger(AESUtil.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Reverses encrypt by decoding the Base64, decrypting, and reading the bytes as UTF-8.
     * Malformed Base64, or ciphertext that fails the padding check, throws inside the try, and the
     * method then returns null.
     */
    public static String decrypt(String strCipher, String sKey) {
        try {
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(sKey));
            byte[] byteCipher = Base64Utils.decodeFromString(strCipher);
            byte[] bytePlain = cipher.doFinal(byteCipher);
            String strPlain = new String(bytePlain, "utf-8");
            return strPlain;
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.getLogger(AESUtil.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }

    }

    private static SecretKeySpec getSecretKey(final String sKey) {
        try {
            // 密钥长度128位: the first 16 bytes of SHA-1(SHA-1(key)), the key that a KeyGenerator
            // seeded through SHA1PRNG gives on the JVM; Android no longer offers that seeding.
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] enCodeFormat = Arrays.copyOf(sha1.digest(sha1.digest(sKey.getBytes())), 16);
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, KEY_ALGORITHM);
            return key;
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(AESUtil.class.getName()).log(Level.SEVERE, null, ex);

        }
        // Reached only when SHA-1 is unavailable. The null key then makes cipher.init throw inside
        // encrypt or decrypt, and both of those return null.
        return null;
    }

    /**
     * Round-trip check that prints the plaintext, its Base64 ciphertext and the decrypted text;
     * the first and last lines printed should match.
     */
    public static void main(String[] args) {
        String test = "my test string";
        String pass = ASSETS_DEV_PWD_FIELD;

        String encryptedString = encrypt(test, pass);
        String decryptedString = decrypt(encryptedString, pass);
        System.out.println(test);
        System.out.println(encryptedString);
        System.out.println(decryptedString);
    }

}
