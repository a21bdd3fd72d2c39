package com.zalbezo.gp.utils

import android.view.View

/** The same click time as [lastClickTime], for callers that pass the view. */
fun getLastClickTime(view: View): Long = view.lastClickTime

fun setLastClickTime(view: View, time: Long) {
    view.lastClickTime = time
}
