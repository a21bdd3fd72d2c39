package com.zalbezo.gp.listener

/** The host's permission result. */
interface OnPermissionListener {
    fun onSuccess()
    fun onFail()
}
