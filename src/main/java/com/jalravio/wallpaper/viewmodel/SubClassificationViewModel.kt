/*
 * Holds the state for the sub-classification screen: a nullable pager adapter assigned later,
 * three tab titles, and the selected category id as LiveData.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.jalravio.wallpaper.adapter.DLPagerAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.persitence.JWSRepository

class SubClassificationViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {
    var adapter : DLPagerAdapter? = null
    val titles = mutableListOf("免费", "VIP", "唧币")
    val categoryId : MutableLiveData<Long> by lazy {
        MutableLiveData<Long>()
    }

}
