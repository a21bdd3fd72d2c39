/*
 * Declares two no-argument callbacks, onConfirm and onNotifyDialogShow, that implementers must
 * supply.
 */
package com.zalbezo.gp.login.callback

interface OnChangeAccountConfirmListener {
    fun onConfirm()
    fun onNotifyDialogShow()
}
