/*
 * Delivers the server order id, or an error message, for a purchase.
 */
package com.zalbezo.gp.pay.callback

interface OnRequestGoogleOrderListener {

    fun onGetOrderIdError(msg: String)

    fun onGetOrderIdSuccess(orderId: String, sku: String, amount: String, skuType:String)
}
