/*
 * Declares the same two no-argument callbacks, onConfirm and onNotifyDialogShow, for implementers.
 */
package com.zalbezo.gp.login.callback

interface OnCreateAccountConfirmListener {
    fun onConfirm()
    fun onNotifyDialogShow()
}
