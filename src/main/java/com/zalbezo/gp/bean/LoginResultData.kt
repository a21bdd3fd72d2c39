package com.zalbezo.gp.bean

/** The server's answer to a login or account creation. */
data class LoginResultData(
    val status: String? = null,
    val code: String? = null,
    val message: String? = null,
    val data: LoginData = LoginData()
)

data class LoginData(
    val user_id: String = "",
    val eyou_is_bound: String = "0",
    val line_is_bound: String = "0",
    val twitter_is_bound: String = "0",
    val is_new_user: String = "0"
)
