/*
 * Callback contract through which `LineManager` reports a LINE token and user id, an error, or
 * cancellation.
 */
package com.zalbezo.gp.line

interface OnLineSdkListener {
    fun onSuccess(accessToken: String, lineUserId: String)
    fun onError(error: String)
    fun onCancel()
}
