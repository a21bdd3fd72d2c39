package com.zalbezo.gp.bean

/** The server's answer that carries only its status: a bind, a payment check, a free-purchase claim. */
data class ResultData(
    val status: String? = null,
    val code: String? = null,
    val message: String? = null
)
