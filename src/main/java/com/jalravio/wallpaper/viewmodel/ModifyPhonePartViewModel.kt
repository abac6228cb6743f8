/*
 * Drives a screen for changing the account phone number, exposing results to the UI through lazily
 * created LiveData fields. Sending a code checks the number, then starts a one-second countdown;
 * subscribing to that countdown fires the SMS request, disables the button and rewrites its label
 * until it reaches zero. Code checks, registration lookups and the phone update each check the
 * number first, then call the repository and publish only on success. The countdown subscription
 * is kept so onCleared can stop it.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.base.Constant
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.jalravio.wallpaper.util.RegexUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

/**
 * All server calls go through the injected repository, which is subscribed to directly without a
 * scheduler switch.
 */
class ModifyPhonePartViewModel constructor(val jwsRepository: JWSRepository) : BaseViewModel() {
    val codeTips by lazy { MutableLiveData<String>() }
    val codeEnabled by lazy { MutableLiveData<Boolean>() }
    val verifyCode by lazy { MutableLiveData<Boolean>() }
    /**
     * Holds the nickname of a registered number, or null when the number is not registered.
     */
    val verifyPhone by lazy { MutableLiveData<String>() }
    val modifySuccess by lazy { MutableLiveData<Boolean>() }

    /**
     * An invalid number only shows a toast, so no countdown starts and the button state is
     * untouched.
     */
    fun sendCode(phone: String) {
        when {
            phone.isNotEmpty() && RegexUtils.verifyPhone(phone) ->
                sendSms(phone, Constant.COUNT_DOWN_SECONDS)
            else ->
                showToast("当前手机号码有误，请退出重试")
        }
    }

    /**
     * Only completion gives feedback, a toast; emitted items are ignored and the error callback is
     * empty.
     */
    private fun sendSms(mobile: String) {
        jwsRepository.sendSms(mobile)
                .subscribeBy(
                        onError = {},
                        onComplete = {
                            showToast("发送成功")
                        },
                        onNext = {

                        }
                )
    }

    /** The running countdown, stopped when the screen's view model is cleared. */
    private var countdown: Disposable? = null

    /**
     * With countTime 3, interval ticks 0..3 map to 3, 2, 1, 0, and take(4) completes right after
     * 0, roughly three seconds after the first tick.
     */
    private fun sendSms(phone: String, countTime: Int) {
        // Ticks once per second, emitting the remaining seconds down to 0
        countdown = Observable.interval(0, 1, TimeUnit.SECONDS)
                .map { countTime - it.toInt() }
                .take(countTime.toLong() + 1)
                .doOnSubscribe {
                    // doOnSubscribe runs once, when subscribeBy attaches, so the button is
                    // disabled and the single SMS request is sent before the first tick reaches
                    // the label.
                    codeEnabled.value = false
                    sendSms(phone)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            codeTips.value = "发送验证码"
                            codeEnabled.value = true
                        },
                        onComplete = {
                            codeTips.value = "发送验证码"
                            codeEnabled.value = true
                        },
                        onNext = {
                            codeTips.value = "${it}s重新获取"
                        }
                )
    }

    /**
     * The number is checked before the code length, so a bad number shows its toast even when the
     * code is also wrong; verifyCode is set to true only when checkCode completes.
     */
    fun verifyCode(phone: String, code: String) {
        when {
            phone.isEmpty() || !RegexUtils.verifyPhone(phone) ->
                showToast("当前手机号码有误，请退出重试")

            // A code is accepted only if it is exactly four characters long; its content is left to
            // the server check.
            code.length != 4 ->
                showToast("请输入正确的验证码")

            else -> jwsRepository.checkCode(phone, code).subscribeBy(
                    onError = {

                    },
                    onComplete = {
                        verifyCode.value = true
                    }
            )
        }
    }

    fun verifyPhone(phone: String) {

        when {

            phone.isEmpty() ->
                showToast("手机号码为空，请重新输入")

            !RegexUtils.verifyPhone(phone) ->
                showToast("手机号码有误，请重新输入")

            else -> jwsRepository.checkIsRegister(phone).subscribeBy(
                    onError = {

                    },
                    onNext = {
                        if (it.exist == "1") {
                            // The string "1" in exist marks a registered number.
                            verifyPhone.value = it.nickname
                        } else {
                            verifyPhone.value = null
                        }
                    }
            )
        }

    }

    /**
     * On completion the app-wide user is replaced by a copy with the new mobile, so every observer
     * of userLiveData sees it; if no user is loaded, the value stays null.
     */
    fun updatePhone(phone: String) {

        when {

            phone.isEmpty() ->
                showToast("手机号码为空，请重新输入")
            !RegexUtils.verifyPhone(phone) ->
                showToast("手机号码有误，请重新输入")

            else -> jwsRepository.modifyUserInfo(phone).subscribeBy(
                    onError = {

                    },
                    onComplete = {
                        val user = AppContext.get().userLiveData
                        user.value = user.value?.copy(mobile = phone)
                        showToast("修改成功")
                        modifySuccess.value = true
                    }
            )
        }
    }

    override fun onCleared() {
        // Null when no countdown was ever started; disposing stops further ticks from writing to
        // LiveData.
        countdown?.dispose()
        super.onCleared()
    }
}
