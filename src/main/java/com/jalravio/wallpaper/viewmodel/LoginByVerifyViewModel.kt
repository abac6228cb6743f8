/*
 * Drives a phone-number sign-in screen that logs in or registers with an SMS code. sendCode
 * validates the number and starts a one-second countdown. Subscribing to that countdown disables
 * the code button, asks the repository whether the number is registered, and requests the SMS.
 * Each tick writes the remaining seconds to codeTips. loginByVerify validates the input, picks
 * login or register from isRegister, stores the user in AppContext and fires login. The countdown
 * subscription is kept so that onCleared can stop it.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.base.Constant
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.jalravio.wallpaper.util.RegexUtils
import com.tendcloud.tenddata.TCAgent
import com.tendcloud.tenddata.TDAccount
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class LoginByVerifyViewModel(val jwsRepository: JWSRepository): BaseViewModel() {

    /**
     * Written only by checkIsRegister and read by loginByVerify to choose between login and
     * register.
     */
    val isRegister by lazy { MutableLiveData<Boolean>() }
    val codeTips by lazy { MutableLiveData<String>() }
    val codeEnabled by lazy { MutableLiveData<Boolean>() }
    /**
     * A one-shot signal: the value is null and only the emission matters, sent after the user is
     * stored.
     */
    val login by lazy { MutableLiveData<Unit>() }

    fun sendCode(phone: String) {
        when {
            phone.isEmpty() -> showToast("手机号码不能为空")
            // The two-argument sendSms is the private countdown overload, not the SMS request
            // itself.
            !RegexUtils.verifyPhone(phone) -> showToast("请输入正确的手机号码")
            else -> sendSms(phone, Constant.COUNT_DOWN_SECONDS)
        }
    }

    fun sendSms(mobile: String) {
        // The success toast appears only when the stream completes. The countdown started by the
        // caller keeps running whatever happens here.
        jwsRepository.sendSms(mobile).subscribeBy (
                onError = {},
                onNext = {

                },
                onComplete = {
                    showToast("发送成功")
                }
        )
    }

    fun checkIsRegister(mobile: String) {
        // Only exist == "1" counts as registered. Any other value stores false, which makes
        // loginByVerify register instead.
        jwsRepository.checkIsRegister(mobile).subscribeBy(
                onNext = {
                    isRegister.value = it.exist == "1" // false: 未注册
                },
                onError = {

                }
        )
    }

    fun loginByVerify(account: String, code: String, name: String? = null) {
        when {
            account.isEmpty() -> showToast("手机号码不能为空")
            !RegexUtils.verifyPhone(account) -> showToast("请输入正确的手机号码")
            // Only the length is checked here: exactly 4 characters.
            code.length != 4 -> showToast("请输入4位短信验证码")
            // A null or blank name skips the check. name!! cannot throw here because the left side
            // already proved name is non-null.
            !name.isNullOrBlank() && !RegexUtils.verifyUserName(name!!) -> showToast("请输入2-10位非纯数字且不带特殊字符的用户名")
            // isRegister holds the registration check of the last number asked for, so null (check
            // not yet answered or failed) and true both take the login path. Only a confirmed
            // unregistered number goes to register.
            isRegister.value != false -> jwsRepository.loginByVerify(account, code).subscribeBy (
                    onNext = {
                        AppContext.get().userLiveData.value = it.copy(login = true)
                        this.login.value = null
                    },
                    onComplete = {
                        // 设置登录用户id
                        TCAgent.onLogin(account, TDAccount.AccountType.REGISTERED, AppContext.get().userLiveData.value?.nickname)
                    },
                    onError = {
                    }
            )
            else -> jwsRepository.register(account, code, name).subscribeBy(
                    onNext = {
                        AppContext.get().userLiveData.value = it.copy(login = true)
                        this.login.value = null
                    },
                    onComplete = {
                        TCAgent.onRegister(account, TDAccount.AccountType.REGISTERED, name)
                    },
                    onError = {
                    }
            )
        }
    }

    /** The running countdown, stopped when the screen's view model is cleared. */
    private var countdown: Disposable? = null

    /**
     * 倒计时
     */
    private fun sendSms(phone: String, countTime: Int) {
        // With countTime 60, interval emits 0, 1, … immediately and then every second, and map
        // turns these into 60 … 0. take(61) ends after "0s重新获取", and onComplete then resets the
        // button. doOnSubscribe runs once, before the first tick.
        countdown = (Observable.interval(0, 1, TimeUnit.SECONDS)
                .map { countTime - it.toInt() }
                .take((countTime + 1).toLong())
                .doOnSubscribe {
                    codeEnabled.value = false
                    /** 检查当前用户是否注册 */
                    checkIsRegister(phone)
                    /** 发送验证码 */
                    sendSms(phone)
                }
                .observeOn(AndroidSchedulers.mainThread())
                ).subscribeBy(
                onNext = {
                    codeTips.value = "${it}s重新获取"
                },
                onComplete = {
                    codeTips.value = "发送验证码"
                    codeEnabled.value = true
                },
                onError = {
                    codeTips.value = "发送验证码"
                    codeEnabled.value = true
                }
        )
    }

    override fun onCleared() {
        // Stops the ticks so codeTips and codeEnabled are not written after the view model is
        // cleared.
        countdown?.dispose()
        super.onCleared()
    }
}
