/*
 * One completion signal with no data; there is no error method.
 */
package com.zalbezo.gp.listener

interface OnSplashVideoListener {
    fun onCompletion()
}
