/*
 * Loads the classify list and classify banners for a pull-to-refresh screen. Each refresh fires
 * two separate repository requests. List results go straight into the adapter, while banners are
 * published through LiveData for the view to observe. Only the list request clears the refresh
 * flag.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.support.v4.widget.SwipeRefreshLayout
import com.jalravio.wallpaper.adapter.ClassifyAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.entity.db.Banner
import com.jalravio.wallpaper.net.ApiConfig
import com.jalravio.wallpaper.net.persitence.JWSRepository
import io.reactivex.rxkotlin.subscribeBy

/**
 * 分类
 */
class ClassificationViewModel(val jwsRepository: JWSRepository) : BaseViewModel(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set to false when the classify request fails or completes, so the view can stop its spinner;
     * the banner request never changes it.
     */
    val refresh by lazy { MutableLiveData<Boolean>() }
    val banner by lazy { MutableLiveData<List<Banner>>() }
    val adapter = ClassifyAdapter()

    init {
        // Items of type "1" span the full two-column row
        adapter.setSpanSizeLookup { _, i ->
            if (adapter.data[i].type == "1") 2 else 1
        }
    }

    override fun onRefresh() {
        getClassify()
        getBanner()
    }

    private fun getClassify() {
        // The positional subscribeBy lambdas run as onError, onComplete and onNext, and each
        // emitted list replaces the adapter's whole data set.
        jwsRepository.getClassify().subscribeBy(
                {
                    refresh.value = false
                },
                {
                    refresh.value = false
                },
                { data ->
                    adapter.setNewData(data)
                }
        )
    }

    private fun getBanner(){
        // The banner value changes only when a list is emitted; on error or completion nothing is
        // updated.
        jwsRepository.getBanner(ApiConfig.BANNER_CLASSIFY).subscribeBy(
               {

               },
               {

               },
                { data ->
                    banner.value = data
                }
        )

    }
}
