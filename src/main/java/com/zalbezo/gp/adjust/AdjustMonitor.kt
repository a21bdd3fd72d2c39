/*
 * Sends Adjust events and caches the Adjust device ID, bound to the Activity handed to the
 * companion's SingletonHolder. track sends a token the caller passes in, trackV2 resolves the
 * token from a string resource named after the event, and getAdjustId writes the ID into shared
 * preferences once Adjust delivers it to the callback.
 */
package com.zalbezo.gp.adjust

import android.app.Activity
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SingletonHolder
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.StringUtils

class AdjustMonitor private constructor(val activity: Activity) {


    companion object :SingletonHolder<AdjustMonitor,Activity>(::AdjustMonitor) {}

    /**
     * adjust打点
     */
    fun track(event:String, adjustCode:String):Unit{
        LogUtil.d("Adjust track 打点 , Event:" + event + ", AdjustCode:" + adjustCode);
        try {
            Adjust.trackEvent(AdjustEvent(adjustCode))
        } catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    fun trackV2(event:String):Unit{
        LogUtil.d("adjust track 打点");
        LogUtil.d("event:$event")
        try {
            // getIdentifier returns 0 for an unknown name and getString(0) then throws, so a
            // missing resource ends in the catch and is logged as an empty code.
            val stringId: Int =
                activity.resources.getIdentifier(event, "string", activity.packageName)
            val adjustCode = activity.getString(stringId)
            if (!StringUtils.isNullOrEmpty(adjustCode)) {
                LogUtil.d("adjustCode:$adjustCode")
                Adjust.trackEvent(AdjustEvent(adjustCode))
            } else {
                LogUtil.d("adjustCode获取为空")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.d("adjustCode获取为空")
        }
    }

    fun getAdjustId(activity:Activity):Unit{
        try {
            Adjust.getAdid {
                LogUtil.d("Adjust_id:$it")
                SpUtils.putSpValue(activity, "adjust_id", it.toString())
            }
        } catch (e:Exception){
            e.printStackTrace()
        }
    }

}
