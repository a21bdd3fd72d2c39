/*
 * Shows a registration form as soon as it is constructed and validates the username, both password
 * entries and the email when confirm is pressed. Valid input goes to LoginController with this
 * dialog as the callback. Results come back through the OnRequestLoginListener overrides: the
 * loading calls drive the LoadingView, success shows a toast, closes the dialog and forwards the
 * user id, and failure forwards the error while the form stays open. The two eye icons toggle
 * password visibility through displayPwd, and both share the single isCheck flag.
 */
package com.zalbezo.gp.login.ui.createaccount

import android.app.Activity
import android.app.Dialog
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import com.zalbezo.common.R
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.listener.OnLoginListener
import com.zalbezo.gp.login.callback.OnRequestLoginListener
import com.zalbezo.gp.login.controller.LoginController
import com.zalbezo.gp.utils.StringUtils
import com.zalbezo.gp.utils.getLastClickTime
import com.zalbezo.gp.utils.setLastClickTime
import com.zalbezo.gp.widget.LoadingView

/**
 * 创建账号弹窗
 */
class CreateAccountDialog(var mActivity: Activity,var mOnLoginListener: OnLoginListener) :
    OnRequestLoginListener {
    val mDialog: Dialog = Dialog(mActivity, R.style.CommonDialogStyle)
    lateinit var mUsernameEt: EditText
    lateinit var mPwdEt: EditText
    lateinit var mPwdDisplayIv: ImageView
    lateinit var mPwdAgainEt: EditText
    lateinit var mPwdDisplayAgainIv: ImageView
    lateinit var mEmailEt: EditText
    var mLoadingView: LoadingView = LoadingView(mActivity)
    lateinit var mCloseBtn: Button
    lateinit var mConfirmBtn: Button
    /**
     * One visibility flag serves both password fields. displayPwd reads it to pick the mode and
     * then flips it, so a tap on either icon changes what the next tap on the other icon does.
     */
    var isCheck = false
    var mController: LoginController = LoginController()

    /**
     * initUI must run first, because it assigns the lateinit views that initListener dereferences,
     * and touching them earlier throws UninitializedPropertyAccessException.
     */
    init {
        initUI()
        initData()
        initListener()
    }

    fun initUI() {
        mDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        mDialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_create_account)
        mConfirmBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.btn_confirm)
        mCloseBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.btn_close)
        mUsernameEt = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.et_username)
        mPwdEt = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.et_pwd)
        mPwdAgainEt = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.et_pwd_again)
        mPwdDisplayIv = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.iv_pwd_display)
        mPwdDisplayAgainIv = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.iv_pwd_display_again)
        mEmailEt = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.et_email)

        // With cancelable set to false, neither Back nor a touch outside closes the dialog by
        // default, so the key listener in initData and the close button are the ways out.
        mDialog.setCancelable(false)
        mDialog.show()
    }

    fun initData() {
        mDialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0) {
                // Only the first, non-repeated Back event dismisses the dialog, and returning
                // false leaves the key unconsumed.
                mDialog.dismiss()
            }
            false
        }
    }

    fun initListener() {
        mCloseBtn!!.setOnClickListener(
            OnClickListener { mDialog.dismiss() }
        )

        mPwdDisplayIv!!.setOnClickListener(
            OnClickListener {
                displayPwd(
                    mPwdEt,
                    mPwdDisplayIv,
                    com.zalbezo.eyousdklib.R.drawable.ic_pwd_show,
                    com.zalbezo.eyousdklib.R.drawable.ic_pwd_hide
                )
            }
        )

        mPwdDisplayAgainIv!!.setOnClickListener(
            OnClickListener {
                displayPwd(
                    mPwdAgainEt,
                    mPwdDisplayAgainIv,
                    com.zalbezo.eyousdklib.R.drawable.ic_pwd_show,
                    com.zalbezo.eyousdklib.R.drawable.ic_pwd_hide
                )
            }
        )

        // Ignores repeated clicks within 800 ms
        mConfirmBtn!!.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                // Example: if the last recorded click was at 1000 ms, a click at 1500 gives 500
                // and is dropped without updating the time, while a click at 1900 gives 900,
                // passes and records 1900.
                if (currentTime - getLastClickTime(mConfirmBtn) > 800 || mConfirmBtn is Checkable) {
                    setLastClickTime(mConfirmBtn, currentTime)

                    val username = mUsernameEt.text.toString().trim()
                    val pwd = mPwdEt.text.toString().trim()
                    val pwdAgain = mPwdAgainEt.text.toString().trim()
                    val email = mEmailEt.text.toString().trim()

                    // Fields are trimmed before the checks, so whitespace-only input counts as
                    // empty, and the trimmed values are what get sent. Each failed check shows one
                    // toast and sends nothing.
                    if (!StringUtils.isNullOrEmpty(username) && !StringUtils.isNullOrEmpty(pwd) && !StringUtils.isNullOrEmpty(pwdAgain) && !StringUtils.isNullOrEmpty(email)) {
                        // The password match is checked before the email format, so a form with
                        // both problems reports only the mismatch.
                        if (pwd != pwdAgain) {
                            val passwordDifferentTip =
                                mActivity.getString(com.zalbezo.eyousdklib.R.string.password_different_text)
                            mActivity.toastShort(
                                passwordDifferentTip
                            )
                        } else {
                            val isEmail = StringUtils.isEmail(email)
                            if (!isEmail) {
                                val emailErrorTip =
                                    mActivity.getString(com.zalbezo.eyousdklib.R.string.email_error_text)
                                mActivity.toastShort(
                                    emailErrorTip
                                )
                            } else {
                                // Passes this dialog as the request listener, so the outcome
                                // arrives through the overrides below rather than as a return
                                // value.
                                mController.getLoginForCreateAccount(
                                    mActivity,
                                    username,
                                    pwd,
                                    email,
                                    this@CreateAccountDialog
                                )
                            }
                        }
                    } else {
                        val completeInputTip =
                            mActivity.getString(com.zalbezo.eyousdklib.R.string.complete_input_text)
                        mActivity.toastShort(
                            completeInputTip
                        )
                    }
                }

            }

        })
    }

    fun displayPwd(
        pwdEt: EditText,
        pwdDisplayIv: ImageView,
        pwdDisplay: Int,
        pwdHide: Int
    ) {
        // Trace starting from isCheck false: the first tap masks the text, shows the hide icon and
        // sets isCheck to true. The next tap reveals the text with the show icon and resets the
        // flag.
        if (isCheck) {
            pwdEt.transformationMethod = HideReturnsTransformationMethod.getInstance()
            pwdDisplayIv.setImageResource(pwdDisplay)
        } else {
            pwdEt.transformationMethod = PasswordTransformationMethod.getInstance()
            pwdDisplayIv.setImageResource(pwdHide)
        }
        val currentPwd = getEdtText(pwdEt)
        val textLength = currentPwd?.length
        // Puts the cursor at the trimmed text's length, so for "ab  " it lands at 2, before the
        // trailing spaces. A null result skips setSelection.
        textLength?.let { pwdEt.setSelection(it) }
        isCheck = !isCheck
    }

    fun getEdtText(edt: EditText?): String? {
        var text: String? = null
        if (edt != null && edt.text != null) {
            // Trimming with it <= ' ' strips spaces and control characters from both ends. Null is
            // returned when the field or its text is null.
            text = edt.text.toString().trim { it <= ' ' }
        }
        return text
    }

    override fun showLoading() {
        mLoadingView.show()
    }

    override fun dismissLoading() {
        mLoadingView.dismiss()
    }

    /**
     * Shows a toast, dismisses the form and forwards only userId to the OnLoginListener.
     */
    override fun onLoginSuccess(loginType: String, userId: String) {
        val createAccountSuccessTip = mActivity.getString(com.zalbezo.eyousdklib.R.string.create_account_success_text)
        mActivity.toastShort(createAccountSuccessTip)
        mDialog.dismiss()
        mOnLoginListener.onLoginSuccessful(userId)
    }

    /**
     * The dialog stays open on failure, so the user can correct the input and confirm again.
     */
    override fun onLoginError(error: String) {
        mOnLoginListener.onLoginFailed(error)
    }
}
