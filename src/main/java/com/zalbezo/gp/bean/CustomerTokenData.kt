package com.zalbezo.gp.bean

/** The server's answer to a customer-service token request. */
data class CustomerTokenData(
    val status: String? = null,
    val code: String? = null,
    val token: String? = null
)
