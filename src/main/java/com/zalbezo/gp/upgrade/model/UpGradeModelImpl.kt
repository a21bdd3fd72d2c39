/*
 * Builds the upgrade-check parameters from the activity's resources and package info, and returns
 * the result of JpRepository.upGrade for them as a suspend call.
 */
package com.zalbezo.gp.upgrade.model

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.UpGradeResultData
import com.zalbezo.gp.repository.JpRepository
import com.zalbezo.gp.utils.LogUtil

class UpGradeModelImpl {
    val mApiRepository: JpRepository by lazy { JpRepository() }
    suspend fun getUpGrade(activity: Activity): UpGradeResultData {
        val params = HashMap<String, String>()
        params["gameid"] = activity.getString(R.string.zalbezo_id)
        params["currentbuildid"] = activity.packageName
        // versionName can be null, and toString() would then send the text "null" as the version.
        params["version"] =
            activity.packageManager.getPackageInfo(activity.packageName, 0).versionName.toString()
        params["isios"] = "0" //是否IOS 1=是 0=否
        LogUtil.d("upGrade params:$params")
        return mApiRepository.upGrade(params)
    }
}
