package com.zalbezo.gp.utils

object Base64 {
    /** Standard Base64, no line breaks. */
    @JvmStatic
    fun encode(bytes: ByteArray): String = java.util.Base64.getEncoder().encodeToString(bytes)
}
