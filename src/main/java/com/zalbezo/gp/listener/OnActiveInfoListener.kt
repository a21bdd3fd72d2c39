package com.zalbezo.gp.listener

import com.zalbezo.gp.config.ActiveInfoConfig

/** The host's service info: which activities are on. */
interface OnActiveInfoListener {
    fun onSuccess(config: ActiveInfoConfig)
}
