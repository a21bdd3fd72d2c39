/*
 * Declares one no-argument callback, onNotifyDialogShow, as a single-method contract.
 */
package com.zalbezo.gp.login.callback

interface OnNotifyDialogShowListener {
    fun onNotifyDialogShow()
}
