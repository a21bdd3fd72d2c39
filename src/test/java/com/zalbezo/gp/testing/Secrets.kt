package com.zalbezo.gp.testing

import com.zalbezo.gp.utils.AESEncode
import org.json.JSONObject
import java.net.URLDecoder
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** The JSON a page URL carries in its `secret` parameter, AES-encrypted as the game server reads it. */
fun aesSecret(url: String): JSONObject {
    val cipher = Cipher.getInstance(AESEncode.TRANSFORMATION)
    cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(AESEncode.KEY.toByteArray(), "AES"), IvParameterSpec(AESEncode.IV.toByteArray()))
    return JSONObject(String(cipher.doFinal(java.util.Base64.getDecoder().decode(secretParam(url)))))
}

/** The JSON a page URL carries in its `secret` parameter, Base64-encoded. */
fun base64Secret(url: String): JSONObject = JSONObject(String(java.util.Base64.getDecoder().decode(secretParam(url))))

private fun secretParam(url: String): String {
    val raw = url.substringAfter("secret=")
    return if (raw.contains('%')) URLDecoder.decode(raw, "UTF-8") else raw
}
