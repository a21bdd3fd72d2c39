package com.zalbezo.gp.bean

/** The server's answer to an account or LINE bind. */
data class BindResultData(
    val status: String? = null,
    val code: String? = null,
    val message: String? = null
)
