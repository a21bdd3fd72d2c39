package com.zalbezo.gp.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    /** Epoch milliseconds, as text, to a date such as 2026/12/17. */
    fun timedate(millis: String): String =
        SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(Date(millis.toLong()))
}
