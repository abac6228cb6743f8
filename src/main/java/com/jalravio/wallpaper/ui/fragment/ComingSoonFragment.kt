/*
 * Shows a paged product list with pull-to-refresh and a swipe-back gesture. ComingSoonViewModel
 * supplies the adapter, the refresh flag and the page counter. Tapping an item opens
 * DetailFragment with the current list, position and page. An RxBus scroll event tagged with this
 * list's source puts a list, a scroll position and a page back into this screen.
 */
package com.jalravio.wallpaper.ui.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.base.Constant
import com.jalravio.wallpaper.entity.db.Product
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setRefreshListener
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.viewmodel.ComingSoonViewModel
import kotlinx.android.synthetic.main.fragment_coming_soon.*

class ComingSoonFragment : BaseCompatFragment() {

    // Assigned in initViews right after bus registration, and scrollToPosition depends on it being
    // set.
    private lateinit var viewModel: ComingSoonViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_coming_soon, container, false)
        // Wrapped for the swipe-back gesture that initViews enables.
        return attachToSwipeBack(view)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroyView, so events reach this fragment only
        // between those two calls.
        RxBus.get().register(this)
        setupToolBar("即将发售")
        setSwipeBackEnable(true)
        // Inside apply the receiver is the view model, so each `this` passed as a refresh or
        // load-more listener is the view model, while this@ComingSoonFragment names the lifecycle
        // owner.
        viewModel = obtainViewModel(ComingSoonViewModel::class.java).apply {
            refresh_srl.setRefreshListener(this)
            adapter.setOnLoadMoreListener(this, come_soon_rv)
            // start loading before the refresh flag is published
            refresh.value = true.also { onRefresh() }
            come_soon_rv.adapter = adapter
            // LiveData delivers its latest value once the fragment is started, so the true set
            // above still turns the spinner on.
            refresh.observe(this@ComingSoonFragment, Observer {
                it?.let {
                    refresh_srl.isRefreshing = it
                }
            })
            adapter.setOnItemClickListener { _, _, position ->
                context?.let {
                    // SOURCE_COMING_SOON tags this list, so only a scroll event carrying it comes back
                    // to this fragment.
                    start(DetailFragment.newInstance(DetailFragment.SOURCE_COMING_SOON, adapter.data, position, page))
                }
            }
        }
    }

    // Applies only events whose source matches this list and ignores the rest. If the product list
    // is missing, the current data stays. A missing position or page reads as 0.
    @Subscribe(tags = [Tag(Constant.EVENT_SCROLL_TO_POSITION)])
    fun scrollToPosition(bundle: Bundle) {
        if (bundle.getInt("source") == DetailFragment.SOURCE_COMING_SOON) {
            bundle.getParcelableArrayList<Product>("products")?.let {
                viewModel.adapter.setNewData(it)
            }
            come_soon_rv.scrollToPosition(bundle.getInt("position", 0))
            viewModel.page = bundle.getInt("page")
        }
    }

    override fun onDestroyView() {
        RxBus.get().unregister(this)
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): ComingSoonFragment {
            val args = Bundle()
            val fragment = ComingSoonFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
