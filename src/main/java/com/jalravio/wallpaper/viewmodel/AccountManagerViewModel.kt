/*
 * Binds or unbinds the user's WeChat, QQ and Weibo accounts through jwsRepository.modifyUserInfo,
 * where a blank id means unbinding. Each modify call shows a success toast and then calls
 * getUserInfo. getUserInfo replaces AppContext's userLiveData value with the server copy, marked
 * as logged in. When a request fails, the empty onError handlers run instead, so no toast appears
 * and the user is not reloaded.
 */
package com.jalravio.wallpaper.viewmodel

import android.content.Context
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.jalravio.wallpaper.util.SocialViewModel
import io.reactivex.rxkotlin.subscribeBy

class AccountManagerViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {

    /**
     * 绑定微信
     */
    fun modifyWeChat(wechat: String = "", wechatName: String? = "") {
        // Only the WeChat id and nickname are sent; the default empty wechat turns this into an
        // unbind, and isBlank also treats an id like " " as unbinding.
        jwsRepository.modifyUserInfo(wechat = wechat, wechatNickName = wechatName)
                .subscribeBy(onError = {

                }, onComplete = {
                    // 做一次解绑操作
                    if (wechat.isBlank()) {
                        showToast("解除绑定成功")
                        // On unbind the WeChat API is also unregistered; binding leaves it as it
                        // is.
                        SocialViewModel.wxApi.unregisterApp()
                    } else {
                        showToast("绑定成功")
                    }
                    getUserInfo()
                })
    }

    /**
     * 绑定QQ
     */
    fun modifyQQ(qq: String = "", qqName: String? = "") {
        jwsRepository.modifyUserInfo(qq = qq, qqNickName = qqName)
                .subscribeBy(onError = {

                }, onComplete = {
                    // 做一次解绑操作
                    if (qq.isBlank()) {
                        showToast("解除绑定成功")
                        // On unbind the QQ session is also logged out, using the Application
                        // context.
                        SocialViewModel.tencent.logout(getApplication<android.app.Application>())
                    } else {
                        showToast("绑定成功")
                    }
                    getUserInfo()
                })
    }

    /**
     * 绑定微博
     */
    fun modifyWeiBo(weibo: String = "", weiboName: String? = "") {
        // Unlike WeChat and QQ, unbinding Weibo shows only the toast and touches no SDK session.
        jwsRepository.modifyUserInfo(weibo = weibo, weiboNickName = weiboName)
                .subscribeBy(onError = {

                }, onComplete = {
                    // 做一次解绑操作
                    if (weibo.isBlank()) {
                        showToast("解除绑定成功")
                    } else {
                        showToast("绑定成功")
                    }
                    getUserInfo()
                })
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo() {
        // Called after every successful bind or unbind, so userLiveData shows the new binding
        // state.
        jwsRepository.getUserInfo()
                .subscribeBy(onError = {

                }) {
                    // The server copy replaces the user, but sound, desktop and the wallpaper path
                    // keep their local values, or stay null when no user is set yet.
                    AppContext.get().userLiveData.run {
                        // keep the locally stored sound and desktop settings
                        value = it.copy(
                                login = true,
                                sound = value?.sound,
                                desktop = value?.desktop,
                                desktopPath = value?.desktopPath
                        )
                    }
                }
    }


}
