package com.zalbezo.gp.utils

import android.view.View
import android.widget.Checkable

/** The same click time as [lastClickTime], in function form. */
fun View.getLastClickTime(): Long = lastClickTime

fun View.setLastClickTime(time: Long) {
    lastClickTime = time
}

/** Runs [block] on a click, ignoring clicks within [interval] ms of the last one. */
fun <T : View> T.singleClick(interval: Long = 800L, block: (T) -> Unit) {
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClickTime > interval || this is Checkable) {
            lastClickTime = now
            block(this)
        }
    }
}
