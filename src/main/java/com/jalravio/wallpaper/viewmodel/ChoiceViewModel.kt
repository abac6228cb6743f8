/*
 * Backs a screen with a banner, a paged product list and a search hint, acting itself as the
 * swipe-refresh and load-more listener. Banner and keyword results go to LiveData, while product
 * pages go straight into its ProductAdapter. Refresh resets paging state before reloading the
 * banner and the first page, and each load-more request fetches the next page.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.support.v4.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalravio.wallpaper.adapter.ProductAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.entity.db.Banner
import com.jalravio.wallpaper.net.ApiConfig
import com.jalravio.wallpaper.net.persitence.JWSRepository
import io.reactivex.rxkotlin.subscribeBy

class ChoiceViewModel(val jwsRepository: JWSRepository) :
    BaseViewModel(),
    SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    val adapter = ProductAdapter()
    val refresh by lazy { MutableLiveData<Boolean>() }

    val banner by lazy { MutableLiveData<List<Banner>>() }
    /**
     * Next page number to request. It advances when a request starts and steps back when that
     * request fails.
     */
    var page = 1
    /**
     * Stays true after a refresh until the first non-empty page arrives, so that page replaces the
     * list instead of being appended.
     */
    var first = true
    val keyword by lazy { MutableLiveData<String>() }

    init {
        // The hint is fetched once, when the object is built, and refresh does not reload it.
        getSearchKeyWord()

    }

    override fun onRefresh() {
        // Both must be reset before fetching so the next request is page 1 and its data replaces
        // the old list.
        first = true
        page = 1
        getBanner()
        getProductList()
    }

    override fun onLoadMoreRequested() {
        getProductList()
    }

    private fun getBanner() {
        jwsRepository.getBanner(ApiConfig.BANNER_CHOICE)
            .subscribeBy(
                onNext = {
                    banner.value = it
                },
                onError = {

                },
                onComplete = {
                }
            )
    }


    fun getSearchKeyWord() {
        jwsRepository.getHotConfig("0").subscribeBy(
            onNext = {
                var keyword = ""
                it.forEach {
                    // Names are joined with a trailing separator that is trimmed afterwards, so A
                    // and B give "A|B|" and then "A|B".
                    keyword += "${it?.name}|"
                }
                this.keyword.value = keyword.removeSuffix("|")
            },
            onError = {

            }
        )
    }

    /**
     * Completion and failure both set refresh to false, which stops the swipe spinner either way.
     */
    fun getProductList() {
        // page++ sends the current number and then increments it, so after refresh page 1 is
        // requested and page becomes 2. On error, page-- puts it back to retry the same page.
        jwsRepository.getProducts(page++).subscribeBy(
            onNext = {
                if (it.isEmpty()) {
                    // An empty page is taken as the end of the list, so further load-more requests
                    // are turned off.
                    adapter.setEnableLoadMore(false)
                } else {
                    if (first) {
                        adapter.setNewData(it)
                        first = false
                    } else {
                        adapter.addData(it)
                    }
                }
            },
            onError = {
                page--
                adapter.loadMoreFail()
                refresh.value = false
            },
            onComplete = {
                adapter.loadMoreComplete()
                refresh.value = false
            }
        )
    }
}
