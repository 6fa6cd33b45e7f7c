/*
 * RSA-encrypts a string with a Base64 public key and returns the result as text.
 */
package com.yt.xianxuan.utils

import android.util.Base64
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RsaUtil {
    /** Encrypts with a Base64 X.509 public key; the result is Base64. */
    @JvmStatic
    fun rsaEncrypt(plain: String, pubKeyBase64: String): String {
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(pubKeyBase64, Base64.DEFAULT)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        // The bytes come from the platform's default charset, and NO_WRAP keeps the Base64 output
        // on one line.
        return Base64.encodeToString(cipher.doFinal(plain.toByteArray()), Base64.NO_WRAP)
    }
}
