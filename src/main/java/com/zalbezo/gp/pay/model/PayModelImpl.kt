/*
 * Builds the two order requests for Google payments and hands them to the repository. Each call
 * collects individual fields in `params`, from its arguments and from values stored on the device.
 * It then joins them into one string with `StringUtils.spliceParam` and sends only that string,
 * under the key `order_info`. Both methods suspend, so they must run inside a coroutine, and they
 * return whatever `JpRepository` returns, untyped.
 */
package com.zalbezo.gp.pay.model

import android.app.Activity
import com.appsflyer.AppsFlyerLib
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.GoogleOrderResultData
import com.zalbezo.gp.bean.ResultData
import com.zalbezo.gp.repository.JpRepository
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.StringUtils

class PayModelImpl {

    /**
     * Created on first access and then reused by both methods of this instance; Kotlin's default
     * `lazy` is synchronized.
     */
    val mApiRepository by lazy {
        JpRepository()
    }


    suspend fun getGoogleOrder(
        activity: Activity,
        userId: String, serverId: String, roleId: String, cpOrderId: String,
        sku: String, productName: String, amount: String, currency: String, ctext: String, extra: String
    ): GoogleOrderResultData {
        // `params` holds the readable fields; `param` is the map actually sent and holds only the
        // spliced string.
        val params = HashMap<String, String>()
        val param = HashMap<String, String>()
        params["game_id"] = activity.getString(R.string.zalbezo_id)
        params["user_id"] = userId
        params["server_id"] = serverId
        params["role_id"] = roleId
        params["cp_order_id"] = cpOrderId
        params["sku"] = sku
        params["product_name"] = productName
        params["amount"] = amount
        params["currency"] = currency
        // If `versionName` is null, `toString()` yields the text "null" rather than failing.
        params["version"] = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName.toString()
        // Every stored value defaults to an empty string, so these keys are always present even
        // before anything was saved.
        val deviceId = SpUtils.getSpValue(activity, "android_device_id", "").toString()
        params["Ctext"] = ctext
        params["hdid"] = deviceId
        params["advertiserid"] = SpUtils.getSpValue(activity, "advertId", "").toString()
        // As with `versionName`, a null UID becomes the text "null".
        params["appsflyer_id"] = AppsFlyerLib.getInstance().getAppsFlyerUID(activity).toString()
        params["adjust_id"] = SpUtils.getSpValue(activity, "adjust_id", "").toString()
        param["order_info"] = StringUtils.spliceParam(params)
        LogUtil.d("getGoogleOrder params:" + params)
        LogUtil.d("getGoogleOrder params encrypt:" + param)
        return mApiRepository.getGoogleOrder(param)
    }

    /**
     * Carries the order id together with the receipt token and account region.
     */
    suspend fun getGoogleCallBack(
        activity: Activity,
        eyOrderId: String, packageName: String, receiptToken: String, payAccountRegion: String, extra: String
    ): ResultData {
        val params = HashMap<String, String>()
        val param = HashMap<String, String>()
        params["package_name"] = packageName
        params["receipt_token"] = receiptToken
        params["pay_account_region"] = payAccountRegion
        params["ey_order_id"] = eyOrderId
        // Read again here so this request carries the same `adjust_id` as the order request.
        params["adjust_id"] = SpUtils.getSpValue(activity, "adjust_id", "").toString()


        param["order_info"] = StringUtils.spliceParam(params)
        LogUtil.d("getGoogleCallBack params:" + params)
        LogUtil.d("getGoogleCallBack params encrypt:" + param)
        return mApiRepository.getGoogleCallBack(param)
    }

}
