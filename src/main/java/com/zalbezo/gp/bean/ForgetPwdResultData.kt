package com.zalbezo.gp.bean

/** The server's answer to a password reset. */
data class ForgetPwdResultData(
    val status: String? = null,
    val code: String? = null,
    val message: String? = null
)
