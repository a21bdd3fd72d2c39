/*
 * Shows a permission notice as soon as it is constructed. It picks a landscape or portrait layout
 * through `ScreenUtils.isScreenChange`. Tapping the next area passes the stored permissions and
 * listener to `PermissionManager`. The back key opens an `ExitGameDialog` instead of closing this
 * one, and nothing in this class dismisses `mDialog`.
 */
package com.zalbezo.gp.permission.ui

import android.app.Activity
import android.app.Dialog
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Checkable
import android.widget.RelativeLayout
import com.zalbezo.common.R
import com.zalbezo.gp.listener.OnPermissionListener
import com.zalbezo.gp.permission.PermissionManager
import com.zalbezo.gp.utils.ScreenUtils
import com.zalbezo.gp.utils.getLastClickTime
import com.zalbezo.gp.utils.setLastClickTime

class StartPermissionDialog(activity: Activity, onPermissionListener: OnPermissionListener, permissions: Array<String>) {
    var mActivity: Activity = activity
    val mDialog: Dialog = Dialog(mActivity, R.style.CommonDialogStyle)
    lateinit var mNextRL: RelativeLayout
    val mPermission: Array<String> = permissions
    var mOnPermissionListener: OnPermissionListener = onPermissionListener

    /**
     * Property initializers run in declaration order before `init`, so this dialog already exists
     * when the back-key listener from `initData` can fire. It stays hidden until `onShow`.
     */
    var mExitGameDialog: ExitGameDialog = ExitGameDialog(mActivity)

    init {
        initUI()
        initData()
        initListener()
    }

    fun initUI() {
        mDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        mDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A true result selects the `_lands` layout, false the `_port` one. Both layouts must
        // contain `next_rl` for the lookup below.
        if (ScreenUtils.isScreenChange(mActivity)) {
            mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_permission_start_lands)
        } else {
            mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_permission_start_port)
        }
        mDialog.setCancelable(false)
        mNextRL = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.next_rl)
        mDialog.show()
    }


    fun initData() {
        //点击返回键时，显示退出游戏dialog
        mDialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0) {
                mExitGameDialog.onShow()
            }
            false
        }
    }

    fun initListener() {
        mNextRL.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val nowTime = System.currentTimeMillis()
                // The same 800 ms debounce as the purchase dialog. Taps more than 800 ms apart
                // each request permissions again.
                if (nowTime - v.getLastClickTime() > 800 || v is Checkable) {
                    v.setLastClickTime(nowTime)
                    requestPermission()
                }
            }
        })
    }

    /**
     * Delegates the whole request, and every result, to `PermissionManager` and
     * `mOnPermissionListener`.
     */
    fun requestPermission() {
        PermissionManager.requestPermission(mActivity, mPermission, mOnPermissionListener)
    }

}
