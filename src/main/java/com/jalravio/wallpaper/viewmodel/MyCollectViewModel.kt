/*
 * Backs the collection list: it loads pages from the repository into a ProductAdapter for both
 * pull-to-refresh and the adapter's load-more requests, and deletes the items selected in the
 * adapter. page and first are shared by all loads: page is the next page to request, and first
 * says whether the result replaces the list or is appended.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.support.v4.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalravio.wallpaper.adapter.ProductAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.net.persitence.JWSRepository
import io.reactivex.rxkotlin.subscribeBy

/**
 * 我的收藏
 */
class MyCollectViewModel(val jwsRepository: JWSRepository) :
    BaseViewModel(),
    SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener{

    val adapter: ProductAdapter = ProductAdapter(type = ProductAdapter.TYPE_LOCAL)

    val positive: MutableLiveData<String> = MutableLiveData()
    val negative: MutableLiveData<String> = MutableLiveData()

    var page = 1

    var first = true

    val refresh: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    init {
        positive.value = "编辑"
    }

    override fun onRefresh() {
        // Resetting both makes the next result replace the list, starting again from page 1.
        first = true
        page = 1
        getCollectionList()
    }

    override fun onLoadMoreRequested() {
        getCollectionList()
    }

    fun getCollectionList() {
        // Post-increment requests the current page and then advances, so page 1 is fetched and
        // page becomes 2. On error, page is moved back so the next load retries the same page.
        jwsRepository.myCollect(page++)
            .subscribeBy(
                onError = {
                    refresh.value = false
                    page -=1
                    adapter.loadMoreFail()
                },
                onNext = {
                    if (it.isEmpty()) {
                        // An empty page turns load-more off until a refresh's first page replaces the list.
                        adapter.setEnableLoadMore(false)
                    }
                    if (first) {
                        adapter.setNewData(it)
                        first = false
                    } else {
                        adapter.addData(it)
                    }
                },
                onComplete = {
                    refresh.value = false
                    adapter.loadMoreComplete()
                }
            )
    }

    fun delCollect(){
        // On success the list reloads from page 1 and the selection is cleared; a failed delete
        // leaves both unchanged.
        jwsRepository.delCollect(adapter.selectIds)
            .subscribeBy(
                onError = {

                },
                onComplete = {
                    onRefresh()
                    adapter.clearSelectedState()
                    showToast("删除成功")
                }
            )
    }
}
