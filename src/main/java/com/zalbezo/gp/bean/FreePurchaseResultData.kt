package com.zalbezo.gp.bean

/** The server's answer about a free purchase: its state for this player. */
data class FreePurchaseResultData(
    val status: String? = null,
    val code: String? = null,
    val message: String? = null,
    val data: FreePurchaseData = FreePurchaseData()
)

data class FreePurchaseData(
    val banner_url: String = "",
    val is_purchasable: String = "0",
    val purchase_status: String = "0",
    val refund_status: String = "0",
    val giftpack_status: String = "0",
    val google_order_id: String = ""
)
