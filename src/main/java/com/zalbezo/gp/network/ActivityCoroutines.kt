/*
 * Lets an Activity call launchCoroutine on itself, passing itself as the activity for the loading
 * view and the failure callback.
 */
package com.zalbezo.gp.network

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

fun Activity.launchCoroutine(
    block: suspend CoroutineScope.() -> Unit,
    onFailed: (Exception) -> Unit,
    showLoading: Boolean = true
): Job = launchCoroutine(this, block, onFailed, showLoading)
