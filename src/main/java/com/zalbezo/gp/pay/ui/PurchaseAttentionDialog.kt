/*
 * Shows a notice before a purchase; confirming it starts the one-time or subscription Google
 * payment. All work happens in the constructor: `initUI` inflates and shows the dialog, `initData`
 * handles the back key, and `initListener` wires the confirm button. That order is required,
 * because `mConfirmBtn` is `lateinit` and is only assigned in `initUI`. `mPayType` is compared
 * with `mGmPay` and `mSubsPay` to choose which `EyouGmPayV7` call runs.
 */
package com.zalbezo.gp.pay.ui

import android.app.Activity
import android.app.Dialog
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.Checkable
import com.zalbezo.common.R
import com.zalbezo.gp.listener.OnPayDialogListener
import com.zalbezo.gp.model.PayParam
import com.zalbezo.gp.pay.EyouGmPayV7
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.getLastClickTime
import com.zalbezo.gp.utils.setLastClickTime

/**
 * 支付购买注意事项dialog
 */
class PurchaseAttentionDialog(activity: Activity, payParam: PayParam, payType: String) {
    var mActivity: Activity = activity
    val mDialog: Dialog = Dialog(mActivity, R.style.CommonDialogStyle)
    lateinit var mConfirmBtn: Button

    var mPayParam: PayParam = payParam
    var mPayType: String = payType
    /**
     * Any `mPayType` other than these two values still dismisses the dialog and stores the flag,
     * but starts no payment.
     */
    var mGmPay: String = "pay"
    var mSubsPay: String = "subsPay"

    init {
        initUI()
        initData()
        initListener()
    }


    fun initUI() {
        mDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        mDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Android requires window features to be requested before `setContentView`, so this line
        // must stay above the next one.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_purchase_attention)
        mConfirmBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.btn_confirm)
        // This blocks back-key and outside-touch cancelling, which is why the back key is handled
        // explicitly in `initData`.
        mDialog.setCancelable(false)
        mDialog.show()
    }


    /**
     * The key listener reacts only to events with `repeatCount` 0, so holding the key down does
     * not act again. It returns false, leaving the event unconsumed.
     */
    fun initData() {

        //点击返回键时，关闭dialog，但不关闭页面
        mDialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event!= null && event.repeatCount == 0) {
                mDialog.dismiss()
            }
            false
        }
    }

    fun initListener() {
        mConfirmBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val nowTime = System.currentTimeMillis()
                // This is a debounce: a tap at 1000 ms after one recorded at 400 ms is ignored
                // (600 ≤ 800), while a tap at 1300 ms passes. Checkable views always pass.
                if (nowTime - v.getLastClickTime() > 800 || v is Checkable) {
                    v.setLastClickTime(nowTime)
                    mDialog.dismiss()
                    // Stores the string "1" under `isShowPurchaseAttention` before the payment
                    // starts.
                    SpUtils.putSpValue(mActivity, "isShowPurchaseAttention", "1")

                    if (mPayType == mGmPay) {
                        EyouGmPayV7.getInstance(mActivity).googlePay(mPayParam, object : OnPayDialogListener {
                            // The close callback is deliberately empty; this dialog is already
                            // dismissed when payment starts.
                            override fun onclose() {}
                        })
                    } else if (mPayType == mSubsPay) {
                        EyouGmPayV7.getInstance(mActivity).googleSubPay(mPayParam, object : OnPayDialogListener {
                            override fun onclose() {}
                        })
                    }
                }


            }
        })
    }

}
