package com.zalbezo.gp.listener

/** The host's bind result. */
interface OnBindListener {
    fun onSuccess(msg: String)
    fun onFaile(msg: String)
}
