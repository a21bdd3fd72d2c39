/*
 * Shows a modal form that collects a username, a password entered twice and an email, checks them
 * locally, then asks BindAccountController to bind them to the given user id. The constructor does
 * all the setup: it builds and shows the dialog, handles the back key and attaches click handlers.
 * The dialog passes itself to the controller as the callback. The controller then reports back
 * through showLoading, dismissLoading, onBindEyouSuccess and onBindEyouError, which forward the
 * result to OnBindListener.
 */
package com.zalbezo.gp.bind.ui

import android.app.Activity
import android.app.Dialog
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import com.zalbezo.common.R
import com.zalbezo.gp.bind.callback.OnRequestEyouBindListener
import com.zalbezo.gp.bind.controller.BindAccountController
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.listener.OnBindListener
import com.zalbezo.gp.login.callback.OnNotifyDialogShowListener
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.StringUtils
import com.zalbezo.gp.utils.getLastClickTime
import com.zalbezo.gp.utils.setLastClickTime
import com.zalbezo.gp.widget.LoadingView

class EyouBindDialog(private var mActivity: Activity,
                     private var mUserId: String,
                     private var mOnBindListener: OnBindListener) : OnRequestEyouBindListener {
    private val mDialog: Dialog = Dialog(mActivity, R.style.CommonDialogStyle)
    private lateinit var mConfirmBtn: Button
    private lateinit var mCloseBtn: Button
    private lateinit var mAttentionIv: ImageView
    private lateinit var mUsernameEt: EditText
    private lateinit var mPwdEt: EditText
    private lateinit var mPwdAgainEt: EditText
    private lateinit var mPwdDisplayIv: ImageView
    private lateinit var mPwdDisplayAgainIv: ImageView
    private lateinit var mEmailEt: EditText
    private var mController: BindAccountController = BindAccountController()
    private var mLoadingView: LoadingView = LoadingView(mActivity)

    /**
     * initUI must run first, because initListener reads the lateinit views it assigns; reading one
     * before it is set throws UninitializedPropertyAccessException.
     */
    init {
        initUI()
        initData()
        initListener()
    }

    fun initUI() {
        val window: Window? = mDialog.window
        window!!.attributes.windowAnimations = R.style.DialogAnimation
        // Resize for the keyboard and keep it hidden on open
        mDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // Android requires window features to be requested before setContentView, otherwise it
        // throws an AndroidRuntimeException.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_bind_eyou)

        mConfirmBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.btn_confirm)
        mCloseBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.btn_close)
        mAttentionIv = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.iv_attention)

        mUsernameEt = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.et_username)
        mPwdEt = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.et_pwd)
        mPwdAgainEt = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.et_pwd_again)
        mPwdDisplayIv = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.iv_pwd_display)
        mPwdDisplayAgainIv = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.iv_pwd_display_again)

        mEmailEt = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.et_email)

        // Outside touches do not close the dialog; the back key is handled by the key listener set
        // in initData.
        mDialog.setCancelable(false)
        mDialog.show()
    }

    fun initData() {
        // Dismisses only on the first back event of a press (repeatCount 0), and returns false so
        // the event is not consumed.
        mDialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event?.repeatCount == 0) {
                mDialog.dismiss()
            }
            false
        }
    }

    fun initListener() {
        mCloseBtn.setOnClickListener {
            mDialog.dismiss()
        }

        mPwdDisplayIv.setOnClickListener {
            displayPwd(mPwdEt, mPwdDisplayIv, com.zalbezo.eyousdklib.R.drawable.ic_pwd_show, com.zalbezo.eyousdklib.R.drawable.ic_pwd_hide)
        }

        mPwdDisplayAgainIv.setOnClickListener {
            displayPwd(mPwdAgainEt, mPwdDisplayAgainIv, com.zalbezo.eyousdklib.R.drawable.ic_pwd_show, com.zalbezo.eyousdklib.R.drawable.ic_pwd_hide)
        }

        mAttentionIv.setOnClickListener {
            mDialog.dismiss()
            // The same Dialog instance is shown again when the attention dialog signals, so text
            // already typed in the fields is kept.
            BindAccountAttentionDialog(mActivity, object : OnNotifyDialogShowListener {
                override fun onNotifyDialogShow() {
                    mDialog.show()
                }
            })
        }

        mConfirmBtn.setOnClickListener {
            // Ignore repeated clicks within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            // A click within 800 ms of the last accepted click is ignored; for example, clicks at
            // 1000 and 1500 ms give 500, so the second is dropped. A Checkable button is never
            // throttled.
            if ((currentTimeMillis - getLastClickTime(mConfirmBtn)) > 800L || mConfirmBtn is Checkable) {
                setLastClickTime(mConfirmBtn, currentTimeMillis)

                val username: String = mUsernameEt.text.toString().trim()
                val pwd: String = mPwdEt.text.toString().trim()
                val pwdAgain: String = mPwdAgainEt.text.toString().trim()
                val email: String = mEmailEt.text.toString().trim()

                // The checks run in order: empty fields, password mismatch, email format, then
                // user id. The first failure shows one toast and stops the handler.
                if (StringUtils.isNullOrEmpty(username) || StringUtils.isNullOrEmpty(pwd)
                    || StringUtils.isNullOrEmpty(pwdAgain) || StringUtils.isNullOrEmpty(email)) {
                    mActivity.toastShort(mActivity.getString(com.zalbezo.eyousdklib.R.string.complete_input_text))
                    return@setOnClickListener
                }

                // Both values are compared after trimming, so "abc " and "abc" count as equal.
                if (pwd != pwdAgain) {
                    mActivity.toastShort(mActivity.getString(com.zalbezo.eyousdklib.R.string.password_different_text))
                    return@setOnClickListener
                }

                if(!StringUtils.isEmail(email)) {
                    mActivity.toastShort(mActivity.getString(com.zalbezo.eyousdklib.R.string.email_error_text))
                    return@setOnClickListener
                }

                if (StringUtils.isNullOrEmpty(mUserId)) {
                    mActivity.toastShort(mActivity.getString(com.zalbezo.eyousdklib.R.string.userid_null_text))
                    return@setOnClickListener
                }
                // Only the first password is sent; pwdAgain is used just for the local match
                // check.
                mController.getBindForEyou(mActivity, mUserId, username, pwd, email, this)
            }
        }
    }

    /**
     * Switches one field between masked and plain text by its own current state, and sets the
     * matching icon.
     */
    fun displayPwd(editText: EditText, imageView: ImageView, showPwd: Int,
                              hidePwd: Int) {
        if (editText.transformationMethod is PasswordTransformationMethod) {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            imageView.setImageResource(showPwd)
        } else {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
            imageView.setImageResource(hidePwd)
        }
        val pwd = getEdtText(editText)
        // The cursor is placed at the end of the field.
        pwd?.let { editText.setSelection(editText.text.length) }
    }

    // Returns the field text with leading and trailing control/space characters removed
    fun getEdtText(view: EditText?): String? {
        // Scans inward from both ends, skipping any character whose code is 32 or less. For "
        // \tab\n" the start moves to index 2 and the end to 3, giving "ab". An all-blank text ends
        // with start = end + 1, so the result is "". A null view returns null.
        var text: String? = view?.text?.toString()
        if (text != null) {
            var start = 0
            var end = text.length - 1
            var startFound = false
            while (start <= end) {
                val c = if (startFound) text[end] else text[start]
                if (startFound) {
                    if (c.toInt() <= 32) {
                        end--
                    } else {
                        break
                    }
                } else {
                    if (c.toInt() <= 32) {
                        start++
                    } else {
                        startFound = true
                    }
                }
            }
            text = text.subSequence(start, end + 1).toString()
        }
        return text
    }

    override fun showLoading() {
        mLoadingView.show()
    }

    override fun dismissLoading() {
        mLoadingView.dismiss()
    }

    override fun onBindEyouSuccess() {
        mDialog.dismiss()
        mOnBindListener.onSuccess("Bind Eyou Account Success")
        // The bound flag is written only after the listener has been told of success.
        SpUtils.putSpValue(mActivity, "eyou_is_bound", "1")
        mActivity.toastShort(mActivity.getString(com.zalbezo.eyousdklib.R.string.eyou_bind_success_text))
    }

    /**
     * The dialog stays open on error, so the user can correct the input and submit again.
     */
    override fun onBindEyouError(error: String) {
        mActivity.toastShort(error)
        mOnBindListener.onFaile("Bind Eyou Account Error:$error")
    }
}
