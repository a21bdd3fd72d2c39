package com.zalbezo.gp.utils

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts request payloads for the game server: AES/CBC/PKCS5Padding, UTF-8 text, Base64 output.
 */
class AESEncode {
    fun encrypt(plain: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(KEY.toByteArray(), "AES"), IvParameterSpec(IV.toByteArray()))
        return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(plain.toByteArray(Charsets.UTF_8)))
    }

    companion object {
        const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
        // The key and IV the game server shares with the SDK (placeholders, 16 bytes each).
        const val KEY = "YOUR_AES_KEY_16B"
        const val IV = "YOUR_AES_IV_16BY"
    }
}
