/*
 * Backs the settings screen: construction starts a config fetch from the repository, whose keyed
 * entries fill the version LiveData and the contact, download and update fields, and logging out
 * clears the stored Weibo token.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.sina.weibo.sdk.auth.AccessTokenKeeper
import io.reactivex.rxkotlin.subscribeBy

class SettingViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {

    val appVersion: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    var qqGroup: String? = "YOUR_QQ_GROUP_KEY"

    var wechatPublic: String? = "YOUR_WECHAT_PUBLIC_ID"

    var appDownloadUrl: String? = ""

    var updateContent: String? = ""

    val downloadAnimationView: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val downloadPercent: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    init {
        // Runs in init, so the fetch begins as soon as the ViewModel is built.
        getUpdateConfig()
    }

    fun loginOut() {
        AccessTokenKeeper.clear(getApplication())
    }

    private fun getUpdateConfig() {
        // Fields are assigned in the order below, and first throws when a key is missing, so that
        // field and every later one keep their prior values.
        jwsRepository.getConfig()
                .subscribeBy(
                        onError = {
                        },
                        onNext = {

                            appVersion.value = it.first { it.key == "app_version" }.value
                            qqGroup = it.first { it.key == "app_qq_group" }.value
                            wechatPublic = it.first { it.key == "app_wechat_public" }.value
                            appDownloadUrl = it.first { it.key == "app_download_url" }.value
                            updateContent = it.first { it.key == "app_update_content" }.value
                        }
                )
    }
}
