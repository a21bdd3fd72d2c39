package com.zalbezo.gp.line

interface OnLineSdkListener {
    fun onSuccess(accessToken: String, line_user_id: String)
    fun onError(error: String)
    fun onCancel()
}
