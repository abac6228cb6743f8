/*
 * Loads paged product lists for one category into a ProductAdapter, choosing the repository query
 * by type, and answers swipe-to-refresh and load-more events. getProductsByType reads categoryId
 * and requests the current page, post-incrementing page. A reply either replaces the list (first
 * page) or appends to it, and an error rolls page back. onRefresh cancels the pending request,
 * resets page and first, then reloads; load-more just requests the next page.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.support.v4.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalravio.wallpaper.adapter.ProductAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.jalravio.wallpaper.ui.fragment.SubClassificationChildFragment
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class SubClassificationChildViewModel(val jwsRepository: JWSRepository) : BaseViewModel(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    val adapter = ProductAdapter()
    /**
     * Next page to request. It advances as each request is issued and goes back on error, so a
     * retry asks for the same page: requesting 3 leaves 4, and a failure restores 3.
     */
    var page = 1
    /**
     * Stays true until a non-empty reply arrives; onNext uses it to choose between replacing the
     * adapter data and appending.
     */
    var first = true
    /**
     * Any value other than TYPE_VIP or TYPE_JIBI takes the else branch of getProductsByType.
     */
    var type = SubClassificationChildFragment.TYPE_FREE

    /**
     * Only ever set to false here, when a request completes or fails.
     */
    val refresh: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val categoryId : MutableLiveData<Long> by lazy {
        MutableLiveData<Long>()
    }

    fun getProductsByType() {
        // With no categoryId value no request is made, and loading keeps its previous disposable.
        categoryId.value?.let {
            loading = when (type) {
                SubClassificationChildFragment.TYPE_VIP -> {
                    // page++ passes the current page, then advances the counter before the reply
                    // arrives.
                    jwsRepository.getProducts(page++, null, "1", "2", it)
                        .subscribeBy(
                            onError = {
                                page--
                                adapter.loadMoreFail()
                                refresh.value = false
                            },
                            onNext = {
                                if (it.size == 0) adapter.setEnableLoadMore(false)
                                else if (first) {
                                    // Only an empty reply disables load-more; it leaves the
                                    // existing list and first untouched.
                                    adapter.setNewData(it)
                                    first = false
                                } else
                                    adapter.addData(it)
                            },
                            onComplete = {
                                refresh.value = false
                                adapter.loadMoreComplete()
                            }
                        )
                }
                SubClassificationChildFragment.TYPE_JIBI -> {
                    jwsRepository.getProducts(page++, null, "0", "2", it)
                        .subscribeBy(
                            onError = {
                                page--
                                adapter.loadMoreFail()
                                refresh.value = false
                            },
                            onNext = {
                                if (it.size == 0) adapter.setEnableLoadMore(false)
                                else if (first) {
                                    adapter.setNewData(it)
                                    first = false
                                } else
                                    adapter.addData(it)
                            },
                            onComplete = {
                                refresh.value = false
                                adapter.loadMoreComplete()
                            }
                        )
                }
                else -> {
                    // Free tab: drop VIP products from the result
                    jwsRepository.getProducts(page++, null, "2", "2", it)
                        .subscribeBy(
                            onError = {
                                page--
                                adapter.loadMoreFail()
                                refresh.value = false
                            },
                            onNext = {
                                if (it.size == 0) adapter.setEnableLoadMore(false)
                                else if (first) {
                                    // Filtering runs after the empty check, so a page made up only
                                    // of vip "1" items still counts as non-empty and shows
                                    // nothing.
                                    adapter.setNewData(it.filter { it?.vip != "1" })
                                    first = false
                                } else
                                    adapter.addData(it.filter { it?.vip != "1" })
                            },
                            onComplete = {
                                refresh.value = false
                                adapter.loadMoreComplete()
                            }
                        )
                }
            }
        }
    }

    /** The page request in flight; a refresh drops it, so its late reply cannot land on the new list. */
    private var loading: Disposable? = null

    /**
     * The old request must be disposed before page and first reset; otherwise its late reply would
     * append to the list that the new page-1 reply replaces.
     */
    override fun onRefresh() {
        loading?.dispose()
        page = 1
        first = true
        getProductsByType()
    }

    /**
     * Reuses the current page and first unchanged, so it appends the next page.
     */
    override fun onLoadMoreRequested() {
        getProductsByType()
    }

}
