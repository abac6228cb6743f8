/*
 * Pages through products for a list with pull-to-refresh and load-more. Both triggers call the
 * same fetch, which reads and advances a shared page counter, and the first flag decides whether a
 * batch replaces or extends the adapter data. Refresh resets both fields before fetching, so the
 * list restarts at page 1.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.support.v4.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalravio.wallpaper.adapter.ProductAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.persitence.JWSRepository
import io.reactivex.rxkotlin.subscribeBy

class ComingSoonViewModel(val jwsRepository: JWSRepository) : BaseViewModel(),
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    val adapter by lazy { ProductAdapter() }
    val refresh by lazy { MutableLiveData<Boolean>() }
    var page = 1
    var first = true
    override fun onRefresh() {
        page = 1
        first = true
        getComingSoonList()
    }

    override fun onLoadMoreRequested() {
        getComingSoonList()
    }

    fun getComingSoonList() {
        // page++ sends the current page and then advances it: page 1 is requested and page becomes
        // 2. onError steps it back, so the next load-more retries page 1.
        jwsRepository.getProducts(page++, null, null, "1")
                .subscribeBy(
                        onError = {
                            page--
                            refresh.value = false
                            adapter.loadMoreFail()
                        },
                        onComplete = {
                            refresh.value = false
                            adapter.loadMoreComplete()
                        },
                        onNext = {
                            if (it.size == 0) {
                                // An empty batch is treated as the end of the list.
                                adapter.setEnableLoadMore(false)
                            } else {
                                // The first non-empty batch after a refresh replaces the old rows,
                                // and later batches are appended.
                                if (first) {
                                    adapter.setNewData(it)
                                    first = false
                                } else {
                                    adapter.addData(it)
                                }
                            }
                        }
                )
    }
}
