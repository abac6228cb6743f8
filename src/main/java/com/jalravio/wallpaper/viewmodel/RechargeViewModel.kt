/*
 * Drives a recharge screen where preset amounts are shown as selectable rows, and tapping a row
 * publishes its value as the chosen amount. Recharge sends an amount and type to the repository's
 * order call. The order's prepay id and response are each published through their own live data
 * when present, for observers to act on.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.jalravio.wallpaper.adapter.RechargeAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.entity.StringWithStatus
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.net.persitence.JWSRepository
import io.reactivex.rxkotlin.subscribeBy

class RechargeViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {

    val adapter = RechargeAdapter()
    val amount by lazy { MutableLiveData<String>() }
    val hideSoft by lazy { MutableLiveData<Boolean>() }
    val amounts = mutableListOf(
        StringWithStatus("8元"),
        StringWithStatus("18元"),
        StringWithStatus("38元"),
        StringWithStatus("58元"),
        StringWithStatus("98元"),
        StringWithStatus("188元")
    )
    val prepayId by lazy { MutableLiveData<String>() }
    val response by lazy { MutableLiveData<String>() }

    init {

        adapter.setNewData(amounts)
        // This gives single selection: every row is cleared before the tapped one is marked, then
        // the whole list is redrawn.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.forEach {
                it.status = false
            }
            adapter.data[position].status = true
            adapter.notifyDataSetChanged()
            hideSoft.value = true
            amount.value = adapter.data[position].value
        }
    }

    /**
     * amount:金额
     */
    fun recharge(amount: String?, type: Int) {
        if (amount.isNullOrBlank()) {
            showToast("充值金额有误")
            return
        }
        // Errors are swallowed, and a null field leaves the matching live data at its previous
        // value.
        jwsRepository.order(amount, type).subscribeBy(onError = {}, onNext = {
            it.prepayId?.let { 
                prepayId.value = it
            }
            it.response?.let { 
                response.value = it
            }
        })
    }

}
