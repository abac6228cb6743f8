/*
 * Fetches the app's configuration as soon as the view model is created and publishes the entry
 * under the key "app_user_protocol" as observable text.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.persitence.JWSRepository
import io.reactivex.rxkotlin.subscribeBy

class CommonProblemViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {
    val userAgreement by lazy { MutableLiveData<String>() }

    init {
        getUserAgreement()
    }

    fun getUserAgreement() {
        // Each config emission overwrites userAgreement; first throws when no entry has that key,
        // and request errors leave the text unchanged.
        jwsRepository.getConfig().subscribeBy(
                onNext = {
                    it.first { it.key == "app_user_protocol" }.let {
                        userAgreement.value = it.value
                    }
                },
                onError = {}
        )
    }
}
