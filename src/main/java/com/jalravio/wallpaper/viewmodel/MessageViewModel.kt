/*
 * Drives a paged message list for a swipe-to-refresh layout and a load-more adapter. page holds
 * the next page to request, and first marks whether the next result replaces the adapter data. A
 * refresh resets both before requesting, while load-more just requests the next page. The refresh
 * LiveData is set to false on completion or error so the view can stop its spinner.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.support.v4.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalravio.wallpaper.adapter.MessageAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.persitence.JWSRepository
import io.reactivex.rxkotlin.subscribeBy

class MessageViewModel(val jwsRepository: JWSRepository) : BaseViewModel(),
                                                                   SwipeRefreshLayout.OnRefreshListener,
                                                                   BaseQuickAdapter.RequestLoadMoreListener {
    val adapter = MessageAdapter()
    var page = 1
    var first = true
    val refresh by lazy { MutableLiveData<Boolean>() }

    override fun onRefresh() {
        this.page = 1
        this.first = true
        getMessageList()
    }

    override fun onLoadMoreRequested() {
        getMessageList()
    }

    fun getMessageList() {
        // The post-increment passes the current page and then advances it, for example requesting
        // 1 and leaving 2. onError decrements page so a failed page is requested again.
        jwsRepository.getMessageList(page++)
                .subscribeBy(
                        onError = {
                            refresh.value = false
                            adapter.loadMoreFail()
                            page--
                        },
                        onNext = {
                            if (first) {
                                adapter.setNewData(it)
                                first = false
                            } else {
                                // An empty later page disables further load-more, but addData
                                // still runs with that empty list.
                                if (it.isEmpty()) adapter.setEnableLoadMore(false)
                                adapter.addData(it)
                            }
                        },
                        onComplete = {
                            refresh.value = false
                            adapter.loadMoreComplete()
                        }
                )
    }
}
