package com.zalbezo.gp.testing

import com.zalbezo.gp.listener.OnBindListener
import com.zalbezo.gp.listener.OnGooglePayListener
import com.zalbezo.gp.listener.OnLoginListener
import com.zalbezo.gp.model.PayParam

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

/** Records what the SDK tells the host about a payment. */
class PayRecorder : OnGooglePayListener {
    var result: String? = null

    override fun onSuccess() {
        result = "success"
    }

    override fun onFaile() {
        result = "failed"
    }
}

/** A purchase as a game asks for it. */
fun payParam(sku: String) = PayParam().apply {
    serverId = "s1"
    roleid = "r1"
    sdkuid = "10001"
    googleSku = sku
    amount = "120"
    product = "Gems"
    cpOrderId = "cp-${System.nanoTime()}"
    ctext = ""
}
