/*
 * Receives the success or error outcome of a Line bind request.
 */
package com.zalbezo.gp.bind.callback

interface OnRequestLineBindListener {
    fun onBindLineSuccess()
    fun onBindLineError(msg: String)
}
