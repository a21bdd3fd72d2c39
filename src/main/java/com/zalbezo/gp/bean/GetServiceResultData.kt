package com.zalbezo.gp.bean

/** The server's switches for the game's activities ("1" on). */
data class GetServiceResultData(
    val status: String? = null,
    val msg: String? = null,
    val share: String? = null,
    val invite: String? = null,
    val like: String? = null,
    val rate_flag: String? = null,
    val payment_flag: String? = null,
    val fb_flag: String? = null,
    val af_report_topup: String? = null,
    val recall_flag: String? = null,
    val question_flag: String? = null
)
