/*
 * Reads the game id from the zalbezo_id string resource and asks JpRepository for that game's SNS
 * data. Because the method is suspend, it must run inside a coroutine.
 */
package com.zalbezo.gp.sns.model

import android.app.Activity

import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.SNSResultData
import com.zalbezo.gp.repository.JpRepository

class OpenSNSModelImpl {
    private val mApiRepository: JpRepository by lazy { JpRepository() }

    suspend fun openSNS(activity: Activity): SNSResultData {
        val gid = activity.getString(R.string.zalbezo_id)
        return mApiRepository.openSNS(gid)
    }

}
