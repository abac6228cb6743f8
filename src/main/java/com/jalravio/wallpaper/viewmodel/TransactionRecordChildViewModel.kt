/*
 * Pages through money-flow records of one type into a list adapter, acting as both the adapter's
 * load-more listener and the swipe refresh listener. Every request goes through getMoneyFlow. It
 * replaces the list while first is set and appends otherwise. It reports the end of a refresh
 * through refresh.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.support.v4.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalravio.wallpaper.adapter.TransactionRecordAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.jalravio.wallpaper.ui.fragment.TransactionRecordChildFragment
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class TransactionRecordChildViewModel(val jwsRepository: JWSRepository) : BaseViewModel(),
    BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    val adapter = TransactionRecordAdapter()
    var page = 1
    var first = true
    val refresh by lazy { MutableLiveData<Boolean>() }
    var type: Int? = TransactionRecordChildFragment.TYPE_RECHARGE
    fun getMoneyFlow() {
        // page++ sends the current number and then advances it, so page 1 is requested and page
        // becomes 2. onError steps it back so that a retry asks for page 1 again.
        loading = jwsRepository.moneyFlow(page++, type).subscribeBy(onComplete = {
            refresh.value = false
            adapter.loadMoreComplete()
        }, onError = {
            refresh.value = false
            adapter.loadMoreFail()
            page--
        }, onNext = {
            if (it.size == 0) {
                // An empty page means there are no more records, so later load-more requests stop.
                adapter.setEnableLoadMore(false)

            }
            if (first) {
                adapter.setNewData(it)
                first = false
            } else adapter.addData(it)
        })
    }


    override fun onLoadMoreRequested() {
        getMoneyFlow()
    }

    /** The page request in flight; a refresh drops it, so its late reply cannot land on the new list. */
    private var loading: Disposable? = null

    override fun onRefresh() {
        loading?.dispose()
        first = true;
        page = 1
        getMoneyFlow()
    }
}
