/*
 * Reports whether a Google purchase receipt was confirmed, keyed by its token.
 */
package com.zalbezo.gp.pay.callback

interface OnRequestGoogleCallbackListener {

    fun onGetGoogleCallbackError(receiptToken:String,code: String)

    fun onGetGoogleCallbackSuccess(receiptToken:String,payAccount:String)
}
