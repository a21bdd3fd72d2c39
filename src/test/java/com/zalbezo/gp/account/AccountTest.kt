/*
 * Robolectric tests of the account dialogs reached through EyouApi: creating an account and
 * logging into it, the checks forms make before sending, password reset by email, and binding a
 * device account. Each flow taps and types into whichever window is on top. Results are read from
 * recording listeners, toasts, alert dialogs and shared preferences.
 */
package com.zalbezo.gp.account

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.EyouApi
import com.zalbezo.gp.bind.ui.EyouBindDialog
import com.zalbezo.gp.testing.BindRecorder
import com.zalbezo.gp.testing.LoginRecorder
import com.zalbezo.gp.testing.ServerRule
import com.zalbezo.gp.testing.click
import com.zalbezo.gp.testing.deviceLogin
import com.zalbezo.gp.testing.lastToast
import com.zalbezo.gp.testing.top
import com.zalbezo.gp.testing.type
import com.zalbezo.gp.testing.waitUntil
import com.zalbezo.gp.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule
    val serverRule = ServerRule()

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun createAccount(name: String, password: String): String {
        SpUtils.putSpValue(activity, "isShowAddAccount", "1")
        val host = LoginRecorder()
        EyouApi.changeAccountLogin(activity, host)
        // Picking a mode and then confirming opens the matching form, which becomes the new top
        // window.
        top().click(R.id.tv_create_account)
        top().click(R.id.btn_confirm)
        // type returns the window, so fields chain. The email is built from the name, and the
        // reset test relies on that to know the account's address.
        top().type(R.id.et_username, name).type(R.id.et_pwd, password).type(R.id.et_pwd_again, password)
            .type(R.id.et_email, "$name@example.jp").click(R.id.btn_confirm)
        waitUntil { host.userId != null }
        return host.userId!!
    }

    @Test
    fun createAccountThenChangeToIt() {
        val created = createAccount("bob", "pw1")

        val host = LoginRecorder()
        EyouApi.changeAccountLogin(activity, host)
        top().click(R.id.btn_eyou_login)
        top().click(R.id.btn_confirm)
        // Logging in with the name and password just created must return the same user id and
        // record the login type.
        top().type(R.id.et_username, "bob").type(R.id.et_pwd, "pw1").click(R.id.btn_eyou_login)
        waitUntil { host.userId != null }
        assertEquals(created, host.userId)
        assertEquals("eyou_login", SpUtils.getSpValue(activity, "slg_login_type", ""))
    }

    @Test
    fun createAccountChecksItsFieldsBeforeSending() {
        SpUtils.putSpValue(activity, "isShowAddAccount", "1")
        EyouApi.changeAccountLogin(activity, LoginRecorder())
        top().click(R.id.tv_create_account)
        top().click(R.id.btn_confirm)
        val form = top()
        // The same form window is reused. Mismatched passwords fail first; once they match, an
        // empty email fails the completeness check. Both toasts are read at once, so the checks
        // run before any request.
        form.type(R.id.et_username, "carol").type(R.id.et_pwd, "a").type(R.id.et_pwd_again, "b")
            .type(R.id.et_email, "carol@example.jp").click(R.id.btn_confirm)
        assertEquals(activity.getString(R.string.password_different_text), lastToast())
        form.type(R.id.et_pwd_again, "a").type(R.id.et_email, "").click(R.id.btn_confirm)
        assertEquals(activity.getString(R.string.complete_input_text), lastToast())
    }

    @Test
    fun forgottenPasswordAnswersOnlyForTheAccountsEmail() {
        createAccount("dave", "pw")
        EyouApi.changeAccountLogin(activity, LoginRecorder())
        top().click(R.id.btn_eyou_login)
        top().click(R.id.btn_confirm)
        top().click(R.id.tv_forget_pwd)
        val form = top()
        form.type(R.id.et_username, "dave").type(R.id.et_email, "other@example.jp").click(R.id.btn_confirm)
        // A wrong email is answered only after a server round trip, so the test waits for the
        // error toast instead of asserting at once.
        waitUntil { lastToast() == activity.getString(R.string.email_error_303_text) }

        // With the address the account was created with, the reset mail goes out and the success
        // text comes in an alert dialog.
        form.type(R.id.et_email, "dave@example.jp").click(R.id.btn_confirm)
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val sent = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.email_send_success_text), shadowOf(sent).message)
    }

    @Test
    fun bindAccountShowsAsBoundAtNextLogin() {
        // deviceLogin supplies the user id to bind; the bind icon opens the form that takes a new
        // name, password and email.
        val userId = deviceLogin(activity)
        val host = BindRecorder()
        EyouApi.bindAccount(activity, userId, host)
        top().click(R.id.iv_eyou_bind)
        top().type(R.id.et_username, "erin").type(R.id.et_pwd, "pw").type(R.id.et_pwd_again, "pw")
            .type(R.id.et_email, "erin@example.jp").click(R.id.btn_confirm)
        // Waiting for either outcome lets a failure end the wait too, where assertNull then
        // reports it.
        waitUntil { host.success != null || host.failure != null }
        assertNull(host.failure)

        // The bound flag is set back to "0" so only the next login can turn it to "1" again.
        SpUtils.putSpValue(activity, "eyou_is_bound", "0")
        val next = LoginRecorder()
        EyouApi.login(activity, next)
        waitUntil { next.userId != null }
        assertEquals("1", SpUtils.getSpValue(activity, "eyou_is_bound", "0"))
    }

    @Test
    fun bindChecksPasswordsBeforeSending() {
        // The dialog is built directly and must show itself, since top() reads it right away. The
        // toast is checked without waiting, so the password check runs before any request.
        EyouBindDialog(activity, "10001", BindRecorder())
        top().type(R.id.et_username, "fay").type(R.id.et_pwd, "a").type(R.id.et_pwd_again, "b")
            .type(R.id.et_email, "fay@example.jp").click(R.id.btn_confirm)
        assertEquals(activity.getString(R.string.password_different_text), lastToast())
    }
}
