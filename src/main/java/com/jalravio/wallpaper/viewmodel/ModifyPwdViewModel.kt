/*
 * Drives the forgot-password screen: it checks a phone number, asks the repository to send an SMS
 * code, and runs a countdown that disables the send button. It then checks the code and both
 * passwords before submitting the reset. The screen observes codeTips, codeEnabled and success.
 * The countdown subscription is kept so onCleared can stop it.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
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
 * 忘记密码
 */
class ModifyPwdViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {

    val codeTips: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val codeEnabled: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val success: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Checks run in order, so an empty number shows the empty-number toast and not the format one;
     * only a valid number starts the countdown.
     */
    fun sendCode(phone: String) {
        when {
            phone.isEmpty() -> showToast("手机号码不能为空")
            !RegexUtils.verifyPhone(phone) -> showToast("请输入正确的手机号码")
            else -> sendSms(phone, Constant.COUNT_DOWN_SECONDS)
        }
    }

    /**
     * 获取验证码
     */
    fun sendSms(mobile: String) {
        jwsRepository.sendSms(mobile).subscribeBy(
            onError = {},
            onComplete = { showToast("发送成功") },
            onNext = {}
        )
    }

    /** The running countdown, stopped when the screen's view model is cleared. */
    private var countdown: Disposable? = null

    /**
     * Emits countTime down to 0 once a second, the first at once since the initial delay is 0;
     * with countTime 60, take(61) yields 60 … 0 and completes, which restores the label and
     * re-enables the button.
     */
    private fun sendSms(phone: String, countTime: Int) {
        countdown = Observable.interval(0, 1, TimeUnit.SECONDS)
            .map { countTime - it.toInt() }
            .take(countTime + 1L)
            .doOnSubscribe {
                // Runs on subscription, so the button is disabled and the one-argument sendSms
                // request goes out before the first tick.
                codeEnabled.value = false
                sendSms(phone)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { codeTips.value = "${it}s重新获取" },
                onError = {
                    codeTips.value = "发送验证码"
                    codeEnabled.value = true
                },
                onComplete = {
                    codeTips.value = "发送验证码"
                    codeEnabled.value = true
                }
            )
    }

    fun modifyPwd(code: String, password: String, password2: String) {
        when {
            // The code must be exactly 4 characters; the reset request is sent only after every
            // check passes.
            code.length != 4 -> showToast("请输入4位短信验证码")
            password.isEmpty() || password2.isEmpty() -> showToast("密码不能为空")
            !RegexUtils.verifyPassword(password) || !RegexUtils.verifyPassword(password2) -> {
                showToast("请输入正确的密码")
            }
            password != password2 -> showToast("密码不一致")
            else -> {
                jwsRepository.forgetPwd(password = password, code = code)
                    .subscribeBy(
                        onComplete = {
                            success.value = true
                        },
                        onError = {}
                    )
            }
        }
    }

    override fun onCleared() {
        countdown?.dispose()
        super.onCleared()
    }
}
