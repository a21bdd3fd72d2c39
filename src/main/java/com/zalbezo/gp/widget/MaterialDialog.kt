/*
 * Keeps the title, message, cancel setting and button texts with their listeners, and builds a
 * fresh AlertDialog on every show(), closing the previous one first. The buttons are created with
 * null listeners and only get their View click listeners after show(), since that is when the
 * button views exist.
 */
package com.zalbezo.gp.widget

import android.app.Activity
import android.app.AlertDialog
import android.view.View

/**
 * A reusable message dialog with a title, a message and up to two buttons. A button does only
 * what its listener does, so a dialog without a cancel button stays until the listener acts.
 */
class MaterialDialog(private val activity: Activity) {
    private var mTitle = ""
    private var mMessage = ""
    private var mCanceledOnTouchOutside = true
    private var mPositive: Pair<String, View.OnClickListener>? = null
    private var mNegative: Pair<String, View.OnClickListener>? = null
    /**
     * The dialog from the latest show(), kept so dismiss() and the next show() can close it; null
     * until the first show().
     */
    private var mDialog: AlertDialog? = null

    fun setTitle(title: String): MaterialDialog = apply { mTitle = title }

    fun setMessage(message: String): MaterialDialog = apply { mMessage = message }

    fun setCanceledOnTouchOutside(cancel: Boolean): MaterialDialog = apply { mCanceledOnTouchOutside = cancel }

    fun setPositiveButton(text: String, listener: View.OnClickListener): MaterialDialog =
        apply { mPositive = text to listener }

    fun setNegativeButton(text: String, listener: View.OnClickListener): MaterialDialog =
        apply { mNegative = text to listener }

    fun show() {
        // Closing the earlier dialog first means repeated show() calls leave only the newest one
        // tracked and on screen.
        dismiss()
        val builder = AlertDialog.Builder(activity).setTitle(mTitle).setMessage(mMessage)
            .setCancelable(mCanceledOnTouchOutside)
        mPositive?.let { builder.setPositiveButton(it.first, null) }
        mNegative?.let { builder.setNegativeButton(it.first, null) }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside)
        dialog.show()
        // getButton only has a view after show(). Setting a View listener here replaces the
        // builder's own click handling, which would otherwise dismiss the dialog on any tap.
        mPositive?.let { dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(it.second) }
        mNegative?.let { dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(it.second) }
        mDialog = dialog
    }

    fun dismiss() {
        mDialog?.dismiss()
    }
}
