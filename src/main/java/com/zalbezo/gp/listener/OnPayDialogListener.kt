/*
 * One close signal with no data, which gives no reason for the close.
 */
package com.zalbezo.gp.listener

interface OnPayDialogListener {
    fun onclose()
}
