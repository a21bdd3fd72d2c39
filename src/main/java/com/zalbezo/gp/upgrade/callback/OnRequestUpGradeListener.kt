/*
 * Receives an upgrade check's result as three strings, or an error message.
 */
package com.zalbezo.gp.upgrade.callback

interface OnRequestUpGradeListener {
    fun onRequestUpGradeSuccess(uprDesc: String, isUpgrade: String, urlBuildid: String)
    fun onRequestUpGradeError(error: String)
}
