package com.zalbezo.gp.listener

/** The host's login result. */
interface OnLoginListener {
    fun onLoginSuccessful(userId: String)
    fun onLoginFailed(msg: String)
}
