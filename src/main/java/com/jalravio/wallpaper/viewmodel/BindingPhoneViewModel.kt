/*
 * Runs a phone-binding screen: it checks a phone number, requests an SMS code while a one-second
 * countdown runs, and binds a third-party account to that phone. The screen reads three LiveData
 * fields: codeTips holds the send button's label, codeEnabled says whether the button can be
 * pressed, and login says whether binding succeeded. The countdown subscription is kept so
 * onCleared can stop it.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData

import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.base.Constant
import com.jalravio.wallpaper.entity.db.User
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

class BindingPhoneViewModel constructor(val jwsRepository: JWSRepository) : BaseViewModel() {
    val codeTips: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val codeEnabled: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val login: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    fun bindThirdPart(
        mobile: String,
        code: String,
        type: String,
        openid: String?,
        nickname: String?,
        avatar: String?
    ) {
        // Each result replaces the app-wide user and sets login; errors do nothing, so login keeps
        // its value.
        jwsRepository.bindThirdPart(mobile, code, type, openid, nickname, avatar)
            .subscribeBy(
                onError = {
                    // 信息错误
                },
                onNext = {
                    AppContext.get().userLiveData.let { ld ->
                        // Sound and desktop are kept from the current user because the bind
                        // response replaces the stored user; the user is logged in (login true).
                        ld.value = it.copy(sound = ld.value?.sound, desktop = ld.value?.desktop, login = true)
                        login.value = true
                    }
                },
                onComplete = {
                    // 统计事件 注册
                    val account = when (type) {
                        "1" -> TDAccount.AccountType.WEIXIN
                        "0" -> TDAccount.AccountType.QQ
                        "2" -> TDAccount.AccountType.SINA_WEIBO
                        else -> TDAccount.AccountType.ANONYMOUS
                    }
                    TCAgent.onRegister(mobile, account, nickname)
                }
            )
    }

    fun sendCode(phone: String) {
        // An empty or malformed number shows a toast and starts neither the request nor the
        // countdown.
        if (phone.isEmpty() || !RegexUtils.verifyPhone(phone)) {
            showToast("当前手机号码有误，请退出重试")
            return
        }
        sendSms(phone, Constant.COUNT_DOWN_SECONDS)
    }

    /**
     * Sends the SMS request alone; only completion is reported, with a toast.
     */
    private fun sendSms(phone: String) {
        jwsRepository.sendSms(phone)
            .subscribeBy(
                onError = {},
                onNext = {},
                onComplete = {
                    showToast("发送成功")
                }
            )
    }


    /** The running countdown, stopped when the screen's view model is cleared. */
    private var countdown: Disposable? = null

    private fun sendSms(phone: String, countTime: Int) {
        // Counts down from countTime to zero. For example, with countTime 60, ticks 0 to 60 map to
        // 60, 59 and so on down to 0, and take(61) ends the stream after the zero, about 60
        // seconds after it starts.
        countdown = Observable.interval(0, 1, TimeUnit.SECONDS)
            .map { countTime - it.toInt() }
            .take(countTime.toLong() + 1)
            .doOnSubscribe {
                // Runs at subscription, so the button is disabled and the request sent before the
                // first tick.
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

    override fun onCleared() {
        // Stops the timer so it no longer writes to LiveData after the view model is cleared.
        countdown?.dispose()
        super.onCleared()
    }
}
