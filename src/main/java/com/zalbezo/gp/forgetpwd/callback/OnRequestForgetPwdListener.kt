/*
 * Callback contract through which a forgot-password request reports its loading state and its
 * success or failure message.
 */
package com.zalbezo.gp.forgetpwd.callback

interface OnRequestForgetPwdListener {
    /**
     * 显示loading
     */
    fun showLoading()

    /**
     * 结束loading
     */
    fun dismissLoading()

    /**
     * 找回密码成功
     */
    fun onForgetPwdSuccess()


    /**
     * 失败
     */
    fun onForgetPwdError(error: String)
}
