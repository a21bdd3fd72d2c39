package com.zalbezo.gp.bean

/** The server's answer about a Facebook gift page: like, share or invite. */
data class FBGiftResultData(
    val status: String? = null,
    val code: String? = null,
    val message: String? = null,
    val data: FBGiftData = FBGiftData()
)

/** The page's link, its reward text and whether it is claimed ("1"); invites list their rewards. */
data class FBGiftData(
    val id: String? = null,
    val url: String? = null,
    val content: String? = null,
    val complete: String? = null,
    val list: List<FBInviteItem> = emptyList()
)
