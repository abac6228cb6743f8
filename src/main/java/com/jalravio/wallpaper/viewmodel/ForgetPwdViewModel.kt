/*
 * Drives a password-reset screen in three steps: sendCode checks the phone and starts a countdown
 * whose subscription also sends the SMS request, verifyCode checks the code with the repository,
 * and setNewPwd validates both password fields before submitting them. Results reach the view only
 * through the LiveData fields, and invalid input stops early with a toast. The countdown is the
 * only subscription kept, and onCleared disposes it.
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

class ForgetPwdViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {
    /**
     *  发送验证码文字
     */
    val codeTips by lazy {
        MutableLiveData<String>()
    }

    /**
     *  发送验证码按钮是否可以点击
     */
    val codeEnabled by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     *  是否验证成功
     */
    val verifyCode by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     *  是否设置新密码成功
     */
    val success by lazy {
        MutableLiveData<Boolean>()
    }

    fun sendCode(phone: String) {
        if (phone.isEmpty()) {
            showToast("手机号码不能为空")
            return
        } else {
            if (!RegexUtils.verifyPhone(phone)) {
                showToast("请输入正确的手机号码")
                return
            }
        }
        // The second argument selects the private countdown overload rather than the public
        // one-argument request.
        sendSms(phone, Constant.COUNT_DOWN_SECONDS)
    }

    fun sendSms(mobile: String) {
        jwsRepository.sendSms(mobile).subscribeBy(
            onError = {},
            onNext = {
            },
            onComplete = {
                showToast("发送成功")
            }
        )
    }

    /** The running countdown, stopped when the screen's view model is cleared. */
    private var countdown: Disposable? = null

    private fun sendSms(phone: String, countTime: Int) {
        // With countTime 3, ticks 0, 1, 2 and 3 map to 3, 2, 1 and 0, and take(4) then completes,
        // so the label counts down from 3s to 0s before it resets.
        countdown = Observable.interval(0, 1, TimeUnit.SECONDS).map { (countTime - it).toInt() }
            .take((countTime + 1).toLong()).doOnSubscribe {
                // Runs once per subscription, so the button is disabled and the request is sent
                // when the countdown starts, not on the first tick.
                codeEnabled.value = false
                sendSms(phone)
            }.observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            onComplete = {
                codeTips.value = "发送验证码"
                codeEnabled.value = true
            },
            onNext = {
                codeTips.value = "${it}s" + "重新获取"
            },
            onError = {
                codeTips.value = "发送验证码"
                codeEnabled.value = true
            }
        )
    }

    fun verifyCode(phone: String, code: String) {
        if (phone.isEmpty() || !RegexUtils.verifyPhone(phone)) {
            showToast("当前手机号码有误，请退出重试")
            return
        }
        if (code.length != 4) {
            showToast("请输入正确的验证码")
            return
        }
        // Only completion sets the flag, so an error leaves verifyCode without a new value.
        jwsRepository.checkCode(phone, code).subscribeBy(onComplete = {
            verifyCode.value = true
        }, onError = {
        })
    }

    fun setNewPwd(phone: String?, code: String?, password: String, password2: String) {
        if (password.isEmpty() || password2.isEmpty()) {
            showToast("密码不能为空")
            return
        }
        // Both fields must match the password pattern before equality is checked.
        if (!RegexUtils.verifyPassword(password) || !RegexUtils.verifyPassword(password2)) {
            showToast("请输入正确的密码")
            return
        }
        if (password != password2) {
            showToast("密码不一致")
            return
        }
        jwsRepository.forgetPwd(phone, password, code).subscribeBy(onComplete = {
            success.value = true
        }, onError = {
        })
    }

    override fun onCleared() {
        // Stops the interval so it no longer writes to the LiveData fields after the screen is
        // gone.
        countdown?.dispose()
        super.onCleared()
    }
}
