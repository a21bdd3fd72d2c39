package com.zalbezo.gp.testing

import com.zalbezo.gp.listener.OnBindListener
import com.zalbezo.gp.listener.OnLoginListener

/** Records what the SDK tells the host about a login. */
class LoginRecorder : OnLoginListener {
    var userId: String? = null
    var failure: String? = null

    override fun onLoginSuccessful(userId: String) {
        this.userId = userId
    }

    override fun onLoginFailed(msg: String) {
        failure = msg
    }
}

/** Records what the SDK tells the host about a bind. */
class BindRecorder : OnBindListener {
    var success: String? = null
    var failure: String? = null

    override fun onSuccess(msg: String) {
        success = msg
    }

    override fun onFaile(msg: String) {
        failure = msg
    }
}
