/*
 * Reports a bind request's loading state, then its success or error.
 */
package com.zalbezo.gp.bind.callback

interface OnRequestEyouBindListener {

    fun onBindEyouSuccess()
    fun onBindEyouError(msg: String)
    fun showLoading()
    fun dismissLoading()
}
