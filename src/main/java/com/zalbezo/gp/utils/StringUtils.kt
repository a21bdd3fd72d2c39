package com.zalbezo.gp.utils

import java.net.URLEncoder
import java.util.Currency

object StringUtils {
    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

    fun isNullOrEmpty(s: String?): Boolean = s == null || s.isEmpty()

    fun isEmail(s: String): Boolean = EMAIL.matches(s.trim())

    /** The ISO 4217 code of a currency given by its code, in any case; the text itself if none. */
    fun getCurrencyCode(currency: String): String =
        try { Currency.getInstance(currency.trim().uppercase()).currencyCode } catch (e: IllegalArgumentException) { currency }

    /** Joins the parameters as an URL-encoded query string: k1=v1&k2=v2. */
    fun spliceParam(params: Map<String, String?>): String =
        params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value ?: "", "UTF-8")}" }
}
