/*
 * Builds the username and email parameter map for a forgot-password request and passes it to the
 * repository, returning the repository's result.
 */
package com.zalbezo.gp.forgetpwd.model

import android.app.Activity
import com.zalbezo.gp.bean.ForgetPwdResultData
import com.zalbezo.gp.repository.JpRepository
import com.zalbezo.gp.utils.LogUtil

class ForgetPwdModelImpl {
    private val mApiRepository: JpRepository by lazy { JpRepository() }

    suspend fun getForgetPwd(activity: Activity, username: String, email: String):
            ForgetPwdResultData {
        val params: HashMap<String, String> = HashMap()
        params["username"] = username
        params["email"] = email
        // The parameters, including the email, are written to the debug log.
        LogUtil.d("forget pwd params:$params")
        return mApiRepository.forgetPwd(params)
    }
}
