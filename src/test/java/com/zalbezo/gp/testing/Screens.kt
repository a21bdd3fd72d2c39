package com.zalbezo.gp.testing

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.zalbezo.gp.utils.lastClickTime
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The dialog on top. */
fun top(): Dialog = ShadowDialog.getLatestDialog()

fun Dialog.type(id: Int, text: String): Dialog = apply { findViewById<EditText>(id).setText(text) }

/** A user's click, after the 800 ms in which the SDK ignores a repeated click. */
fun Dialog.click(id: Int) {
    val view = findViewById<View>(id)
    view.lastClickTime = 0L
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()
