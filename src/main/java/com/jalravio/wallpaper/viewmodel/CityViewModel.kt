/*
 * Holds the adapter and LiveData for a city list. Tapping a row publishes that row's City through
 * city.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalravio.wallpaper.adapter.CityAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.entity.City
import com.jalravio.wallpaper.net.persitence.JWSRepository

class CityViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {
    val adapter: CityAdapter by lazy { CityAdapter() }
    val cities by lazy { MutableLiveData<List<City>>() }
    val city by lazy { MutableLiveData<City>() }

    init {
        // The position indexes adapter.data directly, so the published City is whatever the
        // adapter currently holds at that row.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            city.value = adapter.data[position]
        }
    }


}
