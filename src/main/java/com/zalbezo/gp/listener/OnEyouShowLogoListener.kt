/*
 * One success signal with no data; there is no failure method.
 */
package com.zalbezo.gp.listener

interface OnEyouShowLogoListener {
    fun onSuccess()
}
