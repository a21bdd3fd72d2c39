/*
 * Declares login result callbacks, with success receiving the login type and userId and error
 * receiving the error text, plus showLoading and dismissLoading hooks.
 */
package com.zalbezo.gp.login.callback

interface OnRequestLoginListener {
    fun onLoginSuccess(loginType: String, userId: String)
    fun onLoginError(error: String)

    fun showLoading()
    fun dismissLoading()
}
