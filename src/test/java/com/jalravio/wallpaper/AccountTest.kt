/*
 * Drives the account flows end to end under Robolectric against the test server. Screens are
 * reached by tapping through MainActivity and LoginActivity, and fields are filled with setText.
 * Results are checked through toasts, the user LiveData, the ObjectBox user box and the server's
 * own records. The helpers at the top turn view ids into type, tap and read actions and wait for
 * fragments and dialogs to appear. Third-party logins are scripted by queueing answers on Tencent
 * and SsoHandler, or by sending a WeChat response through the SDK channel, before the login button
 * is tapped.
 */
package com.jalravio.wallpaper

import android.app.Activity
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.jalravio.wallpaper.adapter.CityAdapter
import com.jalravio.wallpaper.entity.db.User
import com.jalravio.wallpaper.entity.db.User_
import com.jalravio.wallpaper.net.persitence.JWSRemoteDataSource
import com.jalravio.wallpaper.ui.activity.LoginActivity
import com.jalravio.wallpaper.ui.activity.MainActivity
import com.jalravio.wallpaper.ui.fragment.AccountManagerFragment
import com.jalravio.wallpaper.ui.fragment.BindingPhoneFragment
import com.jalravio.wallpaper.ui.fragment.BottomDialogWith2BtnFragment
import com.jalravio.wallpaper.ui.fragment.BottomDialogWithListFragment
import com.jalravio.wallpaper.ui.fragment.CityFragment
import com.jalravio.wallpaper.ui.fragment.ForgetPwdFragment
import com.jalravio.wallpaper.ui.fragment.LoginByVerifyFragment
import com.jalravio.wallpaper.ui.fragment.LoginFragment
import com.jalravio.wallpaper.ui.fragment.MineFragment
import com.jalravio.wallpaper.ui.fragment.MineUnLoginFragment
import com.jalravio.wallpaper.ui.fragment.ModifyInfoFragment
import com.jalravio.wallpaper.ui.fragment.ModifyPhonePart1Fragment
import com.jalravio.wallpaper.ui.fragment.ModifyPhonePart2Fragment
import com.jalravio.wallpaper.ui.fragment.ModifyPwdFragment
import com.jalravio.wallpaper.ui.fragment.SetNewPwdFragment
import com.jalravio.wallpaper.ui.fragment.SettingFragment
import com.jalravio.wallpaper.util.SocialViewModel
import com.jalravio.wallpaper.viewmodel.BindingPhoneViewModel
import com.jalravio.wallpaper.viewmodel.ForgetPwdViewModel
import com.jalravio.wallpaper.viewmodel.LoginByVerifyViewModel
import com.jalravio.wallpaper.viewmodel.ModifyPhonePartViewModel
import com.jalravio.wallpaper.viewmodel.ModifyPwdViewModel
import com.jalravio.wallpaper.viewmodel.ViewModelFactory
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.tauth.Tencent
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.yalantis.ucrop.UCropActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

/** Issue 7: log in, register, passwords, third-party login and binding, log out, account, profile, Mine header. */
class AccountTest : AppTest() {
    /**
     * Set by openMine. openAccount and the dialog and fragment lookups in later steps go through
     * it, so openMine must run first in each test that uses it.
     */
    private lateinit var home: MainActivity

    /**
     * Makes an 11-digit number: "158" plus a value from 10000000 to 99999999. For example, nextInt
     * 0 gives 15810000000.
     */
    private fun newPhone() = "158" + (10000000 + Random().nextInt(90000000))
    /**
     * Keeps the first three and last four digits: 15812345678 becomes 158****5678, the form the
     * account screens display.
     */
    private fun masked(phone: String) = phone.take(3) + "****" + phone.takeLast(4)

    private fun View.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)
    private fun View.tap(id: Int) = findViewById<View>(id).performClick()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Delivers a lone ACTION_UP at (0, 0) instead of calling performClick. The tests use it on the
     * QQ switch.
     */
    private fun View.touch(id: Int) =
            findViewById<View>(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))

    private fun RecyclerView.tapRow(position: Int) {
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so the row must
        // be bound before its item view is clicked.
        waitFor { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** The view of the shown fragment of type T, once it is there. */
    private inline fun <reified T : Fragment> FragmentActivity.on(): View {
        // The fragment can be in the manager before its view exists, so this waits on the view
        // rather than the fragment.
        waitFor { shown<T>()?.view != null }
        return shown<T>()!!.view!!
    }

    private inline fun <reified T : Fragment> FragmentActivity.dialog(): T {
        // Waits for any resumed T and then returns the last T in the manager's list, which is the
        // most recently added one.
        waitFor { supportFragmentManager.fragments.any { it is T && it.isResumed } }
        return supportFragmentManager.fragments.filterIsInstance<T>().last()
    }

    /** Taps "send code" and returns the code the server sent. */
    private fun View.sendCode(number: String): String {
        tapAndWaitForToast(this, R.id.send_code_tv, "发送成功")
        // The server's record of the code sent to this number; !! fails the test when none was
        // sent.
        return server.lastSmsCode(number)!!
    }

    private fun tapAndWaitForToast(screen: View, id: Int, toast: String) {
        // Clearing old toasts stops an earlier toast with the same text from ending the wait at
        // once.
        ShadowToast.reset()
        screen.tap(id)
        waitFor { lastToast() == toast }
    }

    /** The main screen on the Mine tab. */
    private fun openMine(): MainActivity {
        home = main()
        phone.pass(200)
        home.findViewById<View>(R.id.action_mine).performClick()
        return home
    }

    /** Main screen → Mine tab (logged out) → the login screen. */
    private fun openLogin(): LoginActivity {
        // Works only while logged out: MineUnLoginFragment is what the Mine tab shows without a
        // logged-in user.
        openMine().on<MineUnLoginFragment>().tap(R.id.un_login_cl)
        waitFor { phone.current() is LoginActivity }
        return phone.current() as LoginActivity
    }

    /** Main screen → Mine → settings → account management. */
    private fun openAccount(): View {
        // Needs a logged-in user, because it starts from MineFragment.
        openMine().on<MineFragment>().tap(R.id.setting_mine_iv)
        home.on<SettingFragment>().tap(R.id.account_manager_cl)
        return home.on<AccountManagerFragment>()
    }

    /** Password login on the login screen (its password page is opened if needed). */
    private fun LoginActivity.withPassword(number: String, password: String) {
        // The login screen opens on the SMS-code page. The password page is opened only when not
        // already shown, so the helper can be called several times in a row.
        if (shown<LoginFragment>() == null) on<LoginByVerifyFragment>().tap(R.id.login_pwd_tv)
        val screen = on<LoginFragment>()
        screen.type(R.id.phone_et, number)
        screen.type(R.id.password_et, password)
        // Resetting before the tap lets callers read this attempt's toast with lastToast().
        ShadowToast.reset()
        screen.tap(R.id.login_tv)
    }

    /**
     * Reads the persisted row from ObjectBox, not the LiveData, so the tests check the saved login
     * flag. !! fails if the row is missing.
     */
    private fun stored(id: Long) = app.userBox.query().equal(User_.id, id).build().findFirst()!!

    /**
     * The user exists on the server with a phone number, but the app now sees them as logged out.
     */
    private fun loggedOutUser(): User = login().copy(login = false).also { app.userLiveData.value = it }

    /** Gives the user a password the way "forgot password" does, through the app's data source. */
    private fun givePassword(number: String, password: String) {
        // Goes through the data source, not the UI. Each call is awaited through its completion
        // callback, and the reset needs the code that the first call made the server issue.
        val source = JWSRemoteDataSource()
        var done = false
        source.sendSms(number).subscribe({}, {}, { done = true })
        waitFor { done }
        done = false
        source.forgetPwd(number, password, server.lastSmsCode(number)).subscribe({}, {}, { done = true })
        waitFor { done }
    }

    /** The current user as the server has it. */
    private fun serverUser(): User {
        var user: User? = null
        // getUserInfo is awaited through its value, not a completion callback; the test waits
        // until a user has arrived.
        JWSRemoteDataSource().getUserInfo().subscribe({ user = it }, {})
        waitFor { user != null }
        return user!!
    }

    /** QQ signed out and no answers queued: its login answers "cancelled". */
    private fun freshQQ() {
        // Signing QQ out makes the next login go through the answer queue instead of a kept
        // session.
        SocialViewModel.tencent.logout(app)
        Tencent.nextAnswer(null)
    }

    private fun queueQQAnswers(openid: String) {
        // Answers are used in order: first the login result with openid, token and expiry, then
        // the user info. The nickname "企鹅" is what the binding and account screens show later.
        Tencent.nextAnswer(JSONObject().put("openid", openid).put("access_token", "token").put("expires_in", "7776000"))
        Tencent.nextAnswer(JSONObject().put("nickname", "企鹅").put("figureurl_qq_2", "http://127.0.0.1:1/qq.png"))
    }

    @Test
    fun smsCodeRegistersANewNumberAndStoresTheUserAsLoggedIn() {
        val login = openLogin()
        val screen = login.on<LoginByVerifyFragment>()
        val number = newPhone()
        screen.type(R.id.phone_et, number)
        val code = screen.sendCode(number)
        // The send button is disabled right after a successful send.
        assertFalse(screen.findViewById<View>(R.id.send_code_tv).isEnabled)
        // The name row appears only for an unregistered number, which a fresh random number is.
        waitFor { screen.findViewById<View>(R.id.name_ll).visibility == View.VISIBLE }
        screen.type(R.id.code_et, code)
        // An all-digit name breaks the name rule, so no login happens and the rule's toast shows.
        screen.type(R.id.name_et, "12345")
        screen.tap(R.id.login_tv)
        assertEquals("请输入2-10位非纯数字且不带特殊字符的用户名", lastToast())
        screen.type(R.id.name_et, "小明")
        screen.tap(R.id.login_tv)
        waitFor { login.isFinishing }
        // Reads the stored row for the id the LiveData now holds, proving the new user was
        // persisted as logged in.
        val stored = stored(app.userLiveData.value!!.id)
        assertTrue(stored.login)
        assertEquals(number, stored.mobile)
        waitFor { home.shown<MineFragment>()?.view?.text(R.id.name_tv) == "小明" }
    }

    @Test
    fun smsLoginRefusesAMalformedPhoneAShortOrWrongCodeThenLogsARegisteredNumberIn() {
        val user = loggedOutUser()
        val login = openLogin()
        val screen = login.on<LoginByVerifyFragment>()
        // Ten digits fail the format check on the client. The button stays enabled and the server
        // gets no request.
        screen.type(R.id.phone_et, "1581234567")
        screen.tap(R.id.send_code_tv)
        assertEquals("请输入正确的手机号码", lastToast())
        assertTrue(screen.findViewById<View>(R.id.send_code_tv).isEnabled)
        assertNull(server.lastSmsCode("1581234567"))
        screen.type(R.id.phone_et, user.mobile!!)
        val code = screen.sendCode(user.mobile!!)
        // Three digits fail the length check before any server call.
        screen.type(R.id.code_et, code.take(3))
        screen.tap(R.id.login_tv)
        assertEquals("请输入4位短信验证码", lastToast())
        // Always produces a different four-digit code. "0420" gives 421, then "0421"; "9999" gives
        // 10000, which takeLast(4) turns into "0000".
        screen.type(R.id.code_et, (code.toInt() + 1).toString().padStart(4, '0').takeLast(4))
        tapAndWaitForToast(screen, R.id.login_tv, "验证码错误或已过期")
        assertFalse(app.userLiveData.value!!.login)
        // The name row stays hidden because the number is already registered.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.name_ll).visibility)
        screen.type(R.id.code_et, code)
        screen.tap(R.id.login_tv)
        waitFor { login.isFinishing }
        assertEquals(user.id, app.userLiveData.value!!.id)
        assertTrue(app.userLiveData.value!!.login)
    }

    @Test
    fun passwordLoginChecksThePhoneAndPasswordRules() {
        val user = loggedOutUser()
        givePassword(user.mobile!!, "abc123")
        val login = openLogin()
        // The checks run in order: empty phone, then phone format, then the password rule, then
        // the server.
        login.withPassword("", "abc123")
        assertEquals("手机号码不能为空", lastToast())
        // Eleven digits, but a prefix the phone check refuses.
        login.withPassword("12812345678", "abc123")
        assertEquals("请输入正确的手机号码", lastToast())
        // Letters without any digit break the password rule.
        login.withPassword(user.mobile!!, "abcdef")
        assertEquals("请输入6-16位包含小写字母和数字的密码", lastToast())
        login.withPassword(user.mobile!!, "abc123")
        waitFor { login.isFinishing }
        assertEquals(user.id, app.userLiveData.value!!.id)
        assertTrue(stored(user.id).login)
    }

    @Test
    fun forgottenPasswordIsResetWithAnSmsCode() {
        val number = loggedOutUser().mobile!!
        givePassword(number, "old123")
        val login = openLogin()
        login.on<LoginByVerifyFragment>().tap(R.id.login_pwd_tv)
        login.on<LoginFragment>().tap(R.id.forget_pwd_tv)
        val forget = login.on<ForgetPwdFragment>()
        forget.type(R.id.phone_et, number)
        forget.type(R.id.code_et, forget.sendCode(number))
        forget.tap(R.id.next_tv)
        val reset = login.on<SetNewPwdFragment>()
        reset.type(R.id.password1_cet, "new123")
        reset.type(R.id.password2_cet, "new124")
        reset.tap(R.id.login_tv)
        assertEquals("密码不一致", lastToast())
        reset.type(R.id.password2_cet, "new123")
        reset.tap(R.id.login_tv)
        // After the reset, the login screen is back on its password page.
        login.on<LoginFragment>()
        // The old password must now be refused by the server before the new one is tried.
        login.withPassword(number, "old123")
        waitFor { lastToast() == "账号或密码错误" }
        login.withPassword(number, "new123")
        waitFor { login.isFinishing }
        assertTrue(app.userLiveData.value!!.login)
    }

    @Test
    fun qqLoginOfAnUnboundAccountLeadsToBindingAPhone() {
        freshQQ()
        val login = openLogin()
        val screen = login.on<LoginByVerifyFragment>()
        screen.tap(R.id.login_qq_tv)
        // With nothing queued the QQ login is cancelled. No loading view is left in the hierarchy,
        // so the lookup returns null.
        assertEquals("授权取消", lastToast())
        assertNull(login.findViewById<View>(R.id.loading_pb))
        val openid = "qq" + newPhone()
        queueQQAnswers(openid)
        screen.tap(R.id.login_qq_tv)
        val bind = login.on<BindingPhoneFragment>()
        // The binding screen shows the nickname from the second queued answer.
        assertEquals("企鹅", bind.text(R.id.name_tv))
        val number = newPhone()
        bind.type(R.id.phone_et, number)
        bind.type(R.id.code_et, bind.sendCode(number))
        bind.tap(R.id.bind_tv)
        waitFor { login.isFinishing }
        val user = app.userLiveData.value!!
        assertTrue(user.login)
        assertEquals(number, user.mobile)
        // The QQ openid is stored on the bound user.
        assertEquals(openid, user.qq)
    }

    @Test
    fun weChatAndWeiboLoginsOfUnboundAccountsLeadToBindingAPhone() {
        val login = openLogin()
        val screen = login.on<LoginByVerifyFragment>()
        // A null Weibo answer counts as a cancelled authorisation.
        SsoHandler.nextAnswer(null)
        screen.tap(R.id.login_weibo_tv)
        assertEquals("授权取消", lastToast())
        val uid = "wb" + newPhone()
        SsoHandler.nextAnswer(Oauth2AccessToken("token", uid, 3600))
        screen.tap(R.id.login_weibo_tv)
        assertEquals("微博用户", login.on<BindingPhoneFragment>().text(R.id.name_tv))
        // The Weibo uid is sent to User/otherLogin as the "sina" field.
        assertEquals(uid, server.calls("User/otherLogin").last()["sina"])
        login.onBackPressed()
        waitFor { login.shown<BindingPhoneFragment>() == null }
        screen.tap(R.id.login_wechat_tv)
        // Without the WeChat package installed the login is refused up front and no loading view
        // stays behind.
        assertEquals("没有安装微信", lastToast())
        assertNull(login.findViewById<View>(R.id.loading_pb))

        // Installing a package with WeChat's name lets the install check pass, so the auth request
        // is actually sent.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME })
        screen.tap(R.id.login_wechat_tv)
        // The outgoing request targets the WeChat package and asks for the snsapi_userinfo scope.
        val request = shadowOf(app).nextStartedActivity
        assertEquals(ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME, request.component!!.packageName)
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"))
        // The WeChat app answers: a signed-in SendAuth.Resp sent through the SDK's channel to the app's WXEntryActivity.
        val code = newPhone()
        val resp = Bundle().also { SendAuth.Resp().apply { this.code = code; state = "app_wx_login" }.toBundle(it) }
        // Makes the sender look like the WeChat package when MMessageActV2 sends the response.
        val weChat = object : ContextWrapper(app) { override fun getPackageName() = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME }
        MMessageActV2.send(weChat, MMessageActV2.Args().apply { targetPkgName = app.packageName; content = "weixin://sendresp"; bundle = resp })
        // Opens the activity that send started, adding the token extra that handleIntent looks
        // for, so WXEntryActivity accepts it and posts the code.
        phone.open(shadowOf(app).nextStartedActivity.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG))
        assertEquals("微信用户", login.on<BindingPhoneFragment>().text(R.id.name_tv))
        // The server receives the WeChat code with a "wx" prefix in the "weixin" field.
        assertEquals("wx$code", server.calls("User/otherLogin").last()["weixin"])
        // After time passes, there is still only one binding screen; a second event delivery would
        // have added another.
        phone.pass(300)
        assertEquals(1, login.supportFragmentManager.fragments.count { it is BindingPhoneFragment })
    }

    @Test
    fun aSecondWeiboLoginOnThePasswordPageOpensOneBindingScreen() {
        val login = openLogin()
        login.on<LoginByVerifyFragment>().tap(R.id.login_pwd_tv)
        val screen = login.on<LoginFragment>()
        // Each round uses a new uid, so every login is a distinct call. The binding screen is
        // closed again before the next round.
        repeat(2) {
            val uid = "wb" + newPhone()
            SsoHandler.nextAnswer(Oauth2AccessToken("token", uid, 3600))
            screen.tap(R.id.login_weibo_tv)
            login.on<BindingPhoneFragment>()
            phone.pass(300)
            assertEquals(uid, server.calls("User/otherLogin").last()["sina"])
            assertEquals(1, login.supportFragmentManager.fragments.count { it is BindingPhoneFragment })
            login.onBackPressed()
            waitFor { login.shown<BindingPhoneFragment>() == null }
        }
    }

    @Test
    fun aCodeForAnUnregisteredNumberThenForARegisteredOneLogsTheRegisteredUserIn() {
        val user = loggedOutUser()
        // Drives the view model directly instead of the screen.
        val model = ViewModelFactory.instance.create(LoginByVerifyViewModel::class.java)
        model.sendCode(newPhone())
        // isRegister is false for a number the server does not know.
        waitFor { model.isRegister.value == false }
        model.sendCode(user.mobile!!)
        // Waits on both the flag and the stored code, since they can arrive at different moments.
        waitFor { model.isRegister.value == true && server.lastSmsCode(user.mobile!!) != null }
        model.loginByVerify(user.mobile!!, server.lastSmsCode(user.mobile!!)!!)
        waitFor { app.userLiveData.value!!.login }
        assertEquals(user.id, app.userLiveData.value!!.id)
    }

    @Test
    fun aFailedCodeRequestLeavesEachCodeScreenRunning() {
        // Every send runs while the API fails. The test ends with no code recorded on the server
        // and none of the five view models throwing on the error.
        withFailingApi {
            val number = newPhone()
            ViewModelFactory.instance.create(LoginByVerifyViewModel::class.java).sendCode(number)
            ViewModelFactory.instance.create(ForgetPwdViewModel::class.java).sendCode(number)
            ViewModelFactory.instance.create(BindingPhoneViewModel::class.java).sendCode(number)
            ViewModelFactory.instance.create(ModifyPhonePartViewModel::class.java).sendCode(number)
            ViewModelFactory.instance.create(ModifyPwdViewModel::class.java).sendCode(number)
            phone.pass(1000)
            assertNull(server.lastSmsCode(number))
        }
    }

    @Test
    fun logOutInSettingsShowsTheLoggedOutMinePage() {
        val user = login()
        openMine().on<MineFragment>().tap(R.id.setting_mine_iv)
        home.on<SettingFragment>().tap(R.id.login_out_tv)
        home.on<MineUnLoginFragment>()
        // Logging out clears the saved login flag for that user.
        assertFalse(stored(user.id).login)
    }

    @Test
    fun accountManagementBindsAndUnbindsQQAfterConfirmation() {
        freshQQ()
        val user = login()
        val screen = openAccount()
        // The account screen shows the masked phone number.
        assertEquals(masked(user.mobile!!), screen.text(R.id.phone_val_tv))
        val openid = "qq" + newPhone()
        queueQQAnswers(openid)
        // With answers queued, turning the switch on runs the QQ login and binds the openid.
        screen.touch(R.id.qq_switch)
        waitFor { screen.findViewById<Switch>(R.id.qq_switch).isChecked }
        assertEquals("腾讯QQ 企鹅", screen.text(R.id.qq_tv))
        assertEquals(openid, app.userLiveData.value!!.qq)
        // Turning it off does not unbind at once; it first asks for confirmation.
        screen.touch(R.id.qq_switch)
        val confirm = home.dialog<BottomDialogWith2BtnFragment>()
        assertEquals("解除绑定？", confirm.view!!.text(R.id.title_tv))
        confirm.view!!.tap(R.id.positive_tv)
        waitFor { !screen.findViewById<Switch>(R.id.qq_switch).isChecked }
        // Unbinding leaves an empty string, not null, in the qq field.
        assertEquals("", app.userLiveData.value!!.qq)
        assertEquals("腾讯QQ", screen.text(R.id.qq_tv))
    }

    @Test
    fun changingThePhoneVerifiesTheOldNumberThenTheNewOneWhichThePasswordChangeUses() {
        val old = login().mobile!!
        // Changing the phone takes two steps: the old number is verified first, then the new one
        // with its own code.
        openAccount().tap(R.id.phone_cl)
        val part1 = home.on<ModifyPhonePart1Fragment>()
        assertEquals("当前手机号: ${masked(old)}", part1.text(R.id.current_phone_tv))
        part1.type(R.id.code_cet, part1.sendCode(old))
        part1.tap(R.id.next_tv)
        val part2 = home.on<ModifyPhonePart2Fragment>()
        val number = newPhone()
        part2.type(R.id.phone_cet, number)
        part2.type(R.id.code_cet, part2.sendCode(number))
        part2.tap(R.id.next_tv)
        val account = home.on<AccountManagerFragment>()
        assertEquals("修改成功", lastToast())
        // Checks the server's copy as well as the local display.
        assertEquals(number, serverUser().mobile)
        waitFor { account.text(R.id.phone_val_tv) == masked(number) }
        account.tap(R.id.modify_pwd_cl)
        val confirm = home.dialog<BottomDialogWith2BtnFragment>().view!!
        // The password-change confirmation now names the new number, showing it reads the updated
        // user.
        assertEquals("将给手机“$number”发送验证码", confirm.text(R.id.content_tv))
        tapAndWaitForToast(confirm, R.id.positive_tv, "发送成功")
    }

    @Test
    fun changingThePasswordLogsOutThenTheNewPasswordLogsIn() {
        val number = login().mobile!!
        openAccount().tap(R.id.modify_pwd_cl)
        val confirm = home.dialog<BottomDialogWith2BtnFragment>().view!!
        assertEquals("将给手机“$number”发送验证码", confirm.text(R.id.content_tv))
        tapAndWaitForToast(confirm, R.id.positive_tv, "发送成功")
        val screen = home.on<ModifyPwdFragment>()
        // The code comes from the send that the dialog's positive button triggered.
        screen.type(R.id.code_cet, server.lastSmsCode(number)!!)
        screen.type(R.id.password_cet, "abc123")
        screen.type(R.id.confirm_password_cet, "abc124")
        screen.tap(R.id.ok_tv)
        assertEquals("密码不一致", lastToast())
        screen.type(R.id.confirm_password_cet, "abc123")
        screen.tap(R.id.ok_tv)
        // Saving the new password logs the user out; Mine shows its logged-out page, from which
        // the login screen is opened.
        home.on<MineUnLoginFragment>().tap(R.id.un_login_cl)
        assertFalse(app.userLiveData.value!!.login)
        waitFor { phone.current() is LoginActivity }
        (phone.current() as LoginActivity).withPassword(number, "abc123")
        waitFor { app.userLiveData.value!!.login }
    }

    @Test
    fun profileEditSavesSexBirthdayAnyProvincesCityAndAPhotoOrPickedAvatarToTheServer() {
        login()
        openMine().on<MineFragment>().tap(R.id.avatar_civ)
        val screen = home.on<ModifyInfoFragment>()
        screen.tap(R.id.sex_cl)
        // Row 1 of the sex list is "女". The server stores it as "1", as the last check in this
        // test shows.
        home.dialog<BottomDialogWithListFragment>().view!!.findViewById<RecyclerView>(R.id.list_rv).tapRow(1)
        assertEquals("女", screen.text(R.id.sex_val_tv))
        screen.tap(R.id.birthday_cl)
        (home.dialog<DatePickerDialog>().dialog as android.app.DatePickerDialog).apply {
            // DatePicker months count from zero: month 4 is May, shown as "1990-5-12" without zero
            // padding.
            updateDate(1990, 4, 12)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        waitFor { screen.text(R.id.birthday_val_tv) == "1990-5-12" }
        screen.tap(R.id.address_cl)
        fun pick(count: Int, name: String) {
            // Waits until the list has the expected number of entries: 34 at the top level, then
            // 14 inside the chosen one.
            waitFor { home.shown<CityFragment>()?.view?.findViewById<RecyclerView>(R.id.city_rv)?.adapter?.itemCount == count }
            val list = home.on<CityFragment>().findViewById<RecyclerView>(R.id.city_rv)
            val at = (list.adapter as CityAdapter).data.indexOfFirst { it.name == name }
            list.scrollToPosition(at)
            list.tapRow(at)
        }
        pick(34, "新疆维吾尔自治区")
        pick(14, "喀什地区")
        // The address text joins the two picked names with no separator.
        assertEquals("新疆维吾尔自治区喀什地区", home.on<ModifyInfoFragment>().text(R.id.address_val_tv))

        // Prepared before the avatar row is opened.
        mediaStore()
        screen.tap(R.id.avatar_cl)
        home.dialog<BottomDialogWithListFragment>().view!!.findViewById<RecyclerView>(R.id.list_rv).tapRow(0)
        // Row 0 starts the camera with an output Uri. No result is sent back, so this path only
        // checks the request.
        val camera = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        assertNotNull(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT))
        val picture = File(app.cacheDir, "picked.png")
        picture.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        screen.tap(R.id.avatar_cl)
        home.dialog<BottomDialogWithListFragment>().view!!.findViewById<RecyclerView>(R.id.list_rv).tapRow(1)
        val gallery = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        // Returning a file Uri from the gallery makes the app start UCrop with it.
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val crop = shadowOf(home).nextStartedActivityForResult
        // Builds UCropActivity from that intent to get its result, then hands that result back to
        // the app.
        val cropper = shadowOf(Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get())
        shadowOf(home).receiveResult(crop.intent, cropper.resultCode, cropper.resultIntent)
        // The avatar becomes a server upload URL once the cropped image has been uploaded.
        waitFor { app.userLiveData.value!!.avatar!!.contains("/media/upload/") }
        val avatar = app.userLiveData.value!!.avatar
        // Fetches the server's user again on each check until every edited field has been saved
        // there.
        waitFor { serverUser().let { it.avatar == avatar && it.sex == "1" && it.birthday == "1990-5-12" && it.province + it.city == "新疆维吾尔自治区喀什地区" } }
    }

    @Test
    fun theMineHeaderShowsTheUserAndAStaleSessionLogsOut() {
        // A negative balance of "-1" is shown as 0.
        app.userLiveData.value = login().copy(jibi = "-1")
        val header = openMine().on<MineFragment>()
        waitFor { header.text(R.id.jibi_tv) == "0唧币" }
        assertEquals("tester", header.text(R.id.name_tv))
        // Without VIP, the deadline line shows the sign-up prompt.
        assertEquals("开通VIP会员可专享无限下载特权", header.text(R.id.vip_deadline_tv))
        assertEquals("0", header.text(R.id.collect_count_tv))
        val deadline = 1767225600L
        app.userLiveData.value = app.userLiveData.value!!.copy(vip = "1", vipDeadLine = "$deadline", vipLevel = "2")
        // vipDeadLine holds seconds and is multiplied by 1000 for Date. It is formatted yyyy-MM-dd
        // with "过期" appended.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date(deadline * 1000)) + "过期", header.text(R.id.vip_deadline_tv))
        assertEquals("LV2", header.text(R.id.vip_level_tv))
        // With the token replaced, leaving the Mine tab and coming back makes the app log the user
        // out, and the saved row is marked as logged out.
        app.userLiveData.value = app.userLiveData.value!!.copy(token = "expired")
        home.findViewById<View>(R.id.action_classify).performClick()
        phone.pass(100)
        home.findViewById<View>(R.id.action_mine).performClick()
        home.on<MineUnLoginFragment>()
        assertFalse(stored(app.userLiveData.value!!.id).login)
    }
}
