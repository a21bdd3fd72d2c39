package com.zalbezo.gp.bean

/** One invite reward: how many friends to invite, what it gives, and whether it is reached ("1"). */
data class FBInviteItem(
    val targetlogo: String? = null,
    val targetnum: String? = null,
    val packcomtent: String? = null,
    val complete: String? = null
)
