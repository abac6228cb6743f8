/*
 * Loads the VIP plans into a list adapter on creation. A tap on an item's action view becomes a
 * buyVip event for the screen. After the screen calls buyVip and the purchase completes, the user
 * profile is fetched again and published to the app-wide user data, then success is set.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.adapter.VIPAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.entity.db.VIP
import com.jalravio.wallpaper.net.persitence.JWSRepository
import io.reactivex.rxkotlin.subscribeBy

class VIPViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {
    val adapter = VIPAdapter()
    val buyVip by lazy { MutableLiveData<VIP>() }
    val success by lazy { MutableLiveData<Boolean>() }

    init {
        getVipList()
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.action_tv -> {
                    // position indexes the adapter's current data, so the emitted VIP is the
                    // tapped row.
                    buyVip.value = adapter.data[position]
                }
            }
        }
    }

    private fun getVipList() {
        jwsRepository.getVIP().subscribeBy(onError = {

        }, onNext = { adapter.setNewData(it) })

    }

    fun buyVip(id: Long?) {
        // Only completion triggers the profile refresh; values and errors from the purchase itself
        // are not acted on.
        jwsRepository.buyVip(id).subscribeBy(onComplete = {
            jwsRepository.getUserInfo()
                .subscribeBy(onError = {}
                    , onNext = {
                    // keep the locally stored desktop, wallpaper path and sound settings
                    AppContext.get().userLiveData.value=it.copy(login = true, desktop=  AppContext.get().userLiveData.value?.desktop,sound= AppContext.get().userLiveData.value?.sound, desktopPath = AppContext.get().userLiveData.value?.desktopPath)
                    success.value=true
                })
        }, onError = {}, onNext = {})
    }
}
