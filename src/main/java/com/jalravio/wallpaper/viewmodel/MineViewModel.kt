/*
 * Holds the state behind a user profile screen: a wide popup menu built from a view the caller
 * passes in, two contact identifiers, and a refresh of the logged-in user's data. Construction
 * sets default identifiers, then requests the remote config, which may overwrite them when it
 * arrives. getUserInfo reads and writes the shared user LiveData held by AppContext. It calls the
 * repository only when the stored user is logged in, and it merges the response while keeping the
 * locally held sound and desktop fields.
 */
package com.jalravio.wallpaper.viewmodel

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.DLException
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.jalravio.wallpaper.util.DensityUtils
import io.reactivex.rxkotlin.subscribeBy

class MineViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {
    /**
     * This is lateinit, so initPopupWindow must run before anything reads moreMenu; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var moreMenu: PopupWindow

    var wechatPublic: String? = null
    var qqGroup: String? = null

    init {
        qqGroup = "YOUR_QQ_GROUP_KEY"
        wechatPublic = "YOUR_WECHAT_PUBLIC_ID"
        getUpdateConfig()
    }

    fun initPopupWindow(view: View) {
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        moreMenu = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Overrides the wrap-content width from the constructor with the screen width minus 30dp,
        // leaving a margin beside the menu.
        moreMenu.width = DensityUtils.getScreenWidth(getApplication()) - DensityUtils.dp2px(getApplication(), 30f)
        // Setting a background drawable together with isOutsideTouchable lets a touch outside the
        // popup dismiss it.
        moreMenu.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        moreMenu.animationStyle = R.style.popp_anim
        moreMenu.isFocusable = true
        moreMenu.isOutsideTouchable = true
    }

    fun getUserInfo() {
        val context = AppContext.get()
        val userInfo = context.userLiveData.value
        if (userInfo != null && userInfo.login) {
            jwsRepository.getUserInfo().subscribeBy(
                    onError = {
                        // "5100" marks the session as expired
                        if (it is DLException && it.errorCode == "5100") {
                            // Keeps every other stored field and only flips login to false; the !!
                            // relies on the value checked above still being present.
                            context.userLiveData.value = context.userLiveData.value!!.copy(login = false)
                        }
                    },
                    onNext = {
                        context.userLiveData.value = it.copy(login = true, sound = context.userLiveData.value?.sound, desktop = context.userLiveData.value?.desktop, desktopPath = context.userLiveData.value?.desktopPath)
                    }
            )
        }
    }

    private fun getUpdateConfig() {
        // Each config entry is found by its key, and its value replaces the default set in init
        // once the response arrives; an error leaves the defaults in place.
        jwsRepository.getConfig().subscribeBy(
                onError = { },
                onNext = {
                    qqGroup = it.first { it.key == "app_qq_group" }.value
                    wechatPublic=it.first { it.key == "app_wechat_public" }.value
                }
        )
    }
}
