package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.support.v4.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalravio.wallpaper.adapter.ProductAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.net.persitence.JWSRepository
import io.reactivex.rxkotlin.subscribeBy

class MyDownLoadViewModel(val jwsRepository: JWSRepository) : BaseViewModel(),
    SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    val adapter: ProductAdapter = ProductAdapter()

    val positive = MutableLiveData<String>()
    val negative = MutableLiveData<String>()

    init {
        positive.value = "编辑"
    }

    var page = 1
    var first = true

    val refresh: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    override fun onRefresh() {
        first = true
        page = 1
        adapter.setEnableLoadMore(true)
        myDownLoad()
    }

    override fun onLoadMoreRequested() {
        myDownLoad()
    }

    fun myDownLoad() {
        // The page number is taken and then advanced, so the next load-more asks for the following
        // page; onRefresh resets it to 1.
        val flowable = jwsRepository.myDownload(page++)
        flowable.subscribeBy(
            {
                // the requested page failed, so it will be requested again
                page--
                refresh.value = false
                adapter.loadMoreFail()
            },
            {
                refresh.value = false
                adapter.loadMoreComplete()
            },
            {
                // An empty page is treated as the end of the list and turns load-more off until
                // the next onRefresh.
                if (it.isEmpty()) {
                    adapter.setEnableLoadMore(false)
                }
                // After a refresh the first result replaces the whole list; later pages are
                // appended.
                if (first) {
                    adapter.setNewData(it)
                    first = false
                } else {
                    adapter.addData(it)
                }
            })
    }

    /**
     * The list is reloaded from page 1 only after the delete succeeds; on error nothing changes
     * and no message is shown.
     */
    fun delDownload() {
        val flowable = jwsRepository.delDownload(adapter.selectIds)
        flowable.subscribeBy(
            {
            },
            {

                onRefresh()
                adapter.clearSelectedState()
                showToast("删除成功")
            })
    }
}
