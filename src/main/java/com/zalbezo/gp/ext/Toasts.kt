/*
 * Calls Context.toastShort as a plain function, with the context first.
 */
package com.zalbezo.gp.ext

import android.content.Context

fun toastShort(context: Context, msg: String) = context.toastShort(msg)
