package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.support.v4.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.adapter.ProductAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.base.Constant
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.jalravio.wallpaper.util.EncryptUtils
import io.reactivex.rxkotlin.subscribeBy
import java.io.File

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
        myDownLoad()
    }

    override fun onLoadMoreRequested() {
        myDownLoad()
    }

    fun myDownLoad() {
        // The page number is taken and then advanced, so the next load-more asks for the following
        // page; onRefresh resets it to 1.
        jwsRepository.myDownload(page++).subscribeBy(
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
                // a refresh's first page replaces the list (setNewData turns it back on).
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
     * and no message is shown. With withVideos the selected products' downloaded files and their
     * stored copies go too, so their detail offers the download again.
     */
    fun delDownload(withVideos: Boolean = false) {
        val chosen = adapter.selectedIndices.map { adapter.data[it] }
        jwsRepository.delDownload(adapter.selectIds).subscribeBy(
            {
            },
            {
                if (withVideos) chosen.forEach {
                    File("${Constant.VIDEO_DOWNLOAD_PATH}${EncryptUtils.md5Encrypt("${it.id}_${it.title}")}").delete()
                    AppContext.get().productBox.remove(it.id)
                }

                onRefresh()
                adapter.clearSelectedState()
                showToast("删除成功")
            })
    }
}
