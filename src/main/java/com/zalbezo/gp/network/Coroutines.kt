package com.zalbezo.gp.network

import android.app.Activity
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.widget.LoadingView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private val sdkScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

/**
 * Runs [block] off the main thread; a failure reaches [onFailed] on the main thread. With
 * [showLoading], a loading view stays up while it runs.
 */
fun launchCoroutine(
    activity: Activity,
    block: suspend CoroutineScope.() -> Unit,
    onFailed: (Exception) -> Unit,
    showLoading: Boolean = true
): Job = sdkScope.launch {
    val loadingView = if (showLoading) onMainThread { LoadingView(activity).apply { show() } } else null
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        LogUtil.d("request failed:$e")
        onMainThread { onFailed(e) }
    } finally {
        loadingView?.let { onMainThread { it.dismiss() } }
    }
}

/** Runs [block] on the main thread and returns its result. */
suspend fun <T> onMainThread(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
