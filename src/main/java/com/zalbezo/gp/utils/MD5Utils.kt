package com.zalbezo.gp.utils

import java.security.MessageDigest

object MD5Utils {
    /** Lower-case hex MD5 of the text, for request signatures. */
    @JvmStatic
    fun md5Sign(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
