package com.zalbezo.gp.bean

import com.google.gson.annotations.SerializedName

/** The server's answer to a new Google Play order: the order id to buy under. */
data class GoogleOrderResultData(
    val status: String? = null,
    val code: String? = null,
    val message: String? = null,
    val data: GoogleOrderData = GoogleOrderData()
)

data class GoogleOrderData(
    @SerializedName("ey_order_id") val eyOrderId: String? = null,
    val sku: String? = null,
    val amount: String? = null
)
