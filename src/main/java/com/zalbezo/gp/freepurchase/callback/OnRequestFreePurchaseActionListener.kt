package com.zalbezo.gp.freepurchase.callback

/** The result of a refund ("1") or gift pack ("2") claim, tagged with its action. */
interface OnRequestFreePurchaseActionListener {
    fun showLoading()
    fun dismissLoading()
    fun onSuccess(action: String)
    fun onError(action: String, error: String)
}
