package com.zalbezo.gp.listener

/** The host's payment result. */
interface OnGooglePayListener {
    fun onSuccess()
    fun onFaile()
}
