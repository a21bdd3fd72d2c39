package com.zalbezo.gp.freepurchase.callback

/** The state of a free purchase for this player, as the server answered it. */
interface OnRequestFreePurchaseInfoListener {
    fun onPurchase(status: String, bannerUrl: String)
    fun onPurchased(status: String, bannerUrl: String)
    fun onExpired()
    fun onError(error: String)
}
