/*
 * Builds an AlertDialog that back presses and outside touches cannot close, through a chained
 * builder that passes title, message and buttons to the platform builder. The only extra setting
 * is the message colour, which is held until create().
 */
package com.zalbezo.gp.widget

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView

/**
 * The SDK's message dialog: a title, a message in a chosen colour and up to two buttons.
 */
class CommonDialog private constructor() {

    class Builder(activity: Activity) {
        private val mBuilder = AlertDialog.Builder(activity)
        private var mMessageColor: Int? = null

        fun setTitle(title: String): Builder = apply { mBuilder.setTitle(title) }

        fun setMessage(message: String): Builder = apply { mBuilder.setMessage(message) }

        fun setMessageColor(color: Int): Builder = apply { mMessageColor = color }

        fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener): Builder =
            apply { mBuilder.setPositiveButton(textId, listener) }

        fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener): Builder =
            apply { mBuilder.setNegativeButton(textId, listener) }

        fun create(): AlertDialog = mBuilder.setCancelable(false).create().apply {
            // The message TextView exists only once the dialog is shown, so the colour is applied
            // in the show listener. With no colour set, no listener is installed.
            mMessageColor?.let { color ->
                setOnShowListener { findViewById<TextView>(android.R.id.message)?.setTextColor(color) }
            }
        }
    }
}
