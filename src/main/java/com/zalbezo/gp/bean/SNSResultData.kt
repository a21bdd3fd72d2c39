package com.zalbezo.gp.bean

/** The game's social pages: its wiki URL and its Twitter user id. */
data class SNSResultData(
    val wiki: String? = null,
    val twitterId: String? = null
)
