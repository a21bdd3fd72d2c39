/*
 * Declares login result callbacks, with success receiving userId and token and error receiving a
 * message, plus showLoading and dismissLoading hooks.
 */
package com.zalbezo.gp.login.callback

interface OnRequestLoginListener {
    fun onLoginSuccess(userId: String, token: String)
    fun onLoginError(message: String)

    fun showLoading()
    fun dismissLoading()
}
