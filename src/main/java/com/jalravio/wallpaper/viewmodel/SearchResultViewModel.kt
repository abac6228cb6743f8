package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalravio.wallpaper.adapter.ProductAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.persitence.JWSRepository
import io.reactivex.rxkotlin.subscribeBy

class SearchResultViewModel constructor(val jwsRepository: JWSRepository) : BaseViewModel(), BaseQuickAdapter.RequestLoadMoreListener {

    val adapter = ProductAdapter()
    var page = 1
    val keyword by lazy { MutableLiveData<String>() }

    fun search(keyword: String?) {
        // page++ passes the current page and advances it before the result arrives; a failed
        // request steps it back so the same page is asked for again. An empty batch turns off
        // further load-more; a non-empty one is appended.
        jwsRepository.getProducts(page++, name = keyword).subscribeBy(
                onNext = {
                    if (it.size == 0) adapter.setEnableLoadMore(false) else adapter.addData(it)
                },
                onError = {
                    page--
                    adapter.loadMoreFail()
                },
                onComplete = {
                    adapter.loadMoreComplete()
                })
    }

    /**
     * Load-more reuses the keyword held in LiveData, so a null value searches with no keyword.
     */
    override fun onLoadMoreRequested() {
        search(keyword.value)
    }

}
