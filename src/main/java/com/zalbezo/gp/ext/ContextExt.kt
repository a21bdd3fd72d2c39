/*
 * Shows a short toast with the given text from any Context.
 */
package com.zalbezo.gp.ext

import android.content.Context
import android.widget.Toast

fun Context.toastShort(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
