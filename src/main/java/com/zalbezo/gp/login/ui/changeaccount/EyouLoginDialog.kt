/*
 * Builds and immediately shows a modal account-and-password login dialog, and also serves as the
 * login controller's callback. The constructor creates the Dialog, controller and loading view,
 * then runs initUI, initData and initListener in that order. Clicking login passes the trimmed
 * credentials and this object to LoginController.getLoginForEyou. The controller then calls back
 * through showLoading, dismissLoading and the success or error methods, which pass the result on
 * to the caller's OnLoginListener. The forgot-password flow hides this dialog and shows the same
 * instance again when it is notified.
 */
package com.zalbezo.gp.login.ui.changeaccount

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.zalbezo.common.R
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.forgetpwd.ui.ForgetPwdDialog
import com.zalbezo.gp.listener.OnLoginListener
import com.zalbezo.gp.login.callback.OnNotifyDialogShowListener
import com.zalbezo.gp.login.callback.OnRequestLoginListener
import com.zalbezo.gp.login.controller.LoginController
import com.zalbezo.gp.utils.getLastClickTime
import com.zalbezo.gp.utils.setLastClickTime
import com.zalbezo.gp.utils.StringUtils
import com.zalbezo.gp.widget.LoadingView

class EyouLoginDialog(activity: Activity, onLoginListener: OnLoginListener) :
    OnRequestLoginListener {
    /**
     * The mode the next eye-icon click applies: false means that click masks the password, true
     * means it reveals it. It starts false, so the first click masks the password and shows the
     * hide icon.
     */
    private var isCheck = false

    private lateinit var mCloseBtn: Button
    private lateinit var mForgetPwdTv: TextView
    private lateinit var mPwdDisplayIv: ImageView
    private lateinit var mEyouLoginBtn: Button
    private lateinit var mUsernameEt: EditText
    private lateinit var mPwdEt: EditText
    private var mActivity: Activity
    private var mOnLoginListener: OnLoginListener
    private val mDialog: Dialog
    private val mController: LoginController
    private var mLoadingView: LoadingView

    init {
        mActivity = activity
        mOnLoginListener = onLoginListener
        mDialog = Dialog(mActivity, R.style.CommonDialogStyle)
        mController = LoginController()
        mLoadingView = LoadingView(mActivity)
        // The order matters because initListener uses the lateinit views that initUI assigns, and
        // calling it first would throw UninitializedPropertyAccessException.
        initUI()
        initData()
        initListener()
    }

    fun initUI() {
        mDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        mDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_eyou_login)

        mCloseBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.btn_close)
        mForgetPwdTv = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.tv_forget_pwd)
        mEyouLoginBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.btn_eyou_login)
        mPwdDisplayIv = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.iv_pwd_display)
        mUsernameEt = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.et_username)
        mPwdEt = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.et_pwd)
        // The dialog shows itself during construction, so creating the object is enough to display
        // it.
        mDialog.show()
    }

    /**
     * The check on repeatCount == 0 acts only on the first event of a back press, not on the
     * repeats while the key is held. Returning false leaves the event unconsumed, so the default
     * handling still runs.
     */
    fun initData() {
        //监听返回键
        mDialog.setOnKeyListener { _: DialogInterface?, keyCode: Int, event: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0) {
                mDialog.dismiss()
            }
            false
        }
    }

    fun initListener() {
        mCloseBtn.setOnClickListener { mDialog.dismiss() }

        //密码明文/密文显示按钮的点击状态
        mPwdDisplayIv.setOnClickListener {
            displayPwd(
                mPwdEt, mPwdDisplayIv,
                com.zalbezo.eyousdklib.R.drawable.ic_pwd_show,
                com.zalbezo.eyousdklib.R.drawable.ic_pwd_hide
            )
        }

        mForgetPwdTv.setOnClickListener { v: View ->
            val currentTime: Long = System.currentTimeMillis()
            // A click is accepted only if more than 800 ms have passed since the last accepted
            // click on this view, as recorded by setLastClickTime. For example, with clicks at
            // t=1000 and t=1500, the second is ignored. Checkable views always pass this check.
            if (currentTime - getLastClickTime(v) > 800 || v is Checkable) {
                setLastClickTime(v, currentTime)

                // Dismissing keeps the dialog object and its typed text, so the callback below can
                // show the same dialog again.
                mDialog.dismiss()
                ForgetPwdDialog(mActivity, object : OnNotifyDialogShowListener {
                    override fun onNotifyDialogShow() {
                        mDialog.show()
                    }
                })
            }
        }

        mEyouLoginBtn.setOnClickListener { v: View ->
            val currentTime: Long = System.currentTimeMillis()
            if (currentTime - getLastClickTime(v) > 800 || v is Checkable) {
                setLastClickTime(v, currentTime)

                // Both fields are trimmed, so input made only of spaces counts as empty: it shows
                // the toast and the controller is never called.
                val username: String = mUsernameEt.text.toString().trim()
                val password: String = mPwdEt.text.toString().trim()

                if (StringUtils.isNullOrEmpty(username) || StringUtils.isNullOrEmpty(password)) {
                    mActivity.toastShort(
                        mActivity.getString(com.zalbezo.eyousdklib.R.string.complete_input_text)
                    )
                    return@setOnClickListener
                }

                // Passing this makes the dialog the controller's OnRequestLoginListener for this
                // request.
                mController.getLoginForEyou(mActivity, username, password, this)
            }

        }


    }

    fun displayPwd(
        editText: EditText,
        image: ImageView,
        ckShow: Int,
        ckHide: Int
    ) {
        if (isCheck) {
            //如果选中，显示密码
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            image.setImageResource(ckShow)
        } else {
            //否则隐藏密码
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
            image.setImageResource(ckHide)
        }
        //光标置于文字末尾
        getEdtText(editText)?.let {
            editText.setSelection(editText.text.length)
        }
        isCheck = !isCheck
    }

    /**
     * Strips characters whose code is at most a space from both ends, using the same rule as
     * String.trim. It returns null only when editText or its text is null. For "  ab " the loop
     * ends with start=2 and end=3 and gives "ab". All-space input ends with start equal to the
     * length and gives "".
     */
    fun getEdtText(editText: EditText?): String? {
        var string: String? = null
        if (editText != null) {
            val text = editText.text ?: return null
            string = text.toString()
            if (string != null) {
                var start = 0
                var end = string.length - 1
                var startFound = false
                while (start <= end) {
                    // Before the first non-space character is found, the front index is tested;
                    // after that, only the back index is tested.
                    val isBlank = string[if (!startFound) start else end].code <= ' '.code
                    if (!startFound) {
                        if (!isBlank) {
                            startFound = true
                        } else {
                            start++
                        }
                    } else {
                        if (!isBlank) {
                            break
                        } else {
                            end--
                        }
                    }
                }
                string = string.subSequence(start, end + 1).toString()
            }
        }
        return string
    }

    override fun showLoading() {
        mLoadingView.show()
    }

    override fun dismissLoading() {
        mLoadingView.dismiss()
    }

    /**
     * The user sees the toast and the dialog closes before the caller's listener is told of the
     * success.
     */
    override fun onLoginSuccess(loginType: String, userId: String) {
        mActivity.toastShort(
            mActivity.getString(com.zalbezo.eyousdklib.R.string.login_success_text)
        )
        mDialog.dismiss()
        mOnLoginListener.onLoginSuccessful(userId)
    }

    /**
     * The dialog stays open on error, so the user can correct the input and try again.
     */
    override fun onLoginError(error: String) {
        mOnLoginListener.onLoginFailed(error)
    }
}
