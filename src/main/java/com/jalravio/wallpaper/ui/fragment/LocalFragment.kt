/*
 * Shows the videos found on local storage in a list, each tap opening a detail screen. initViews
 * sets up the screen, asks for read-storage permission and only then asks LocalViewModel to load,
 * so the list stays empty until permission is granted. The view model owns the adapter and a
 * loading flag; this fragment binds the adapter to local_rv and turns the flag into a loading
 * dialog. The detail screen reports back over RxBus with the list it ended on and a position,
 * which scrollToPosition applies.
 */
package com.jalravio.wallpaper.ui.fragment

import android.Manifest
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.base.Constant
import com.jalravio.wallpaper.extension.decorationWith1px
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.viewmodel.LocalViewModel
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_local.*
import kotlinx.android.synthetic.main.layout_empty.view.*

/**
 * Describe: 本地视频
 */
class LocalFragment : BaseCompatFragment() {


    private lateinit var viewModel: LocalViewModel

    override fun initViews(savedInstanceState: Bundle?) {
        // This registration is undone in onDestroy; without it scrollToPosition never gets the bus
        // events.
        RxBus.get().register(this)
        setSwipeBackEnable(true)
        setupToolBar(" 本地视频")
        viewModel = obtainViewModel(LocalViewModel::class.java)
        RxPermissions(mActivity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribeBy {
                    // If permission is denied nothing loads and the empty view stays up.
                    if (it) viewModel.getLocalVideo()
                }
        // Passes the adapter's whole current list plus the tapped index, so the detail screen
        // starts on the tapped item of that same list.
        viewModel.adapter.setOnItemClickListener { _, _, position ->
            start(DetailFragment.newInstance(DetailFragment.SOURCE_LOCAL, viewModel.adapter.data, position))
        }
        local_rv.decorationWith1px()
        local_rv.adapter = viewModel.adapter
        // The empty layout is built against local_rv, and the two lookups below need it to exist
        // first.
        viewModel.adapter.setEmptyView(R.layout.layout_empty, local_rv)
        viewModel.adapter.emptyView.empty_back_tv.setOnClickListener { pop() }
        // Asks for the permission again on each tap, so a grant made after the first refusal still
        // loads videos.
        viewModel.adapter.emptyView.empty_refresh_tv.setOnClickListener {
            RxPermissions(mActivity)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribeBy {
                        if (it) viewModel.getLocalVideo()
                    }
        }
        // Observing with this fragment as owner ties the updates to its lifecycle.
        viewModel.loading.observe(this, Observer {
            when (it) {
                true -> showLoading()
                false -> dismissLoading()
            }
        })
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_local, container, false)
        return attachToSwipeBack(view)
    }

    @Subscribe(tags = [Tag(Constant.EVENT_SCROLL_TO_POSITION)])
    fun scrollToPosition(bundle: Bundle) {
        val source = bundle.getInt("source")
        // SOURCE_LOCAL matches the value passed to DetailFragment.newInstance on item click, so only
        // scroll events coming back from this list are handled here.
        if (source == DetailFragment.SOURCE_LOCAL) {
            //刷新数据 并且回到缓存位置
            if (bundle.getParcelableArrayList<Parcelable>("products") != null) {
                // The list is swapped before scrolling so that the position below points into the
                // list the detail screen returned.
                viewModel.adapter.setNewData(bundle.getParcelableArrayList("products"))
            }
            // With no "position" key this scrolls to the top, position 0.
            local_rv.scrollToPosition(bundle.getInt("position", 0))
        }
    }

    override fun onDestroy() {
        RxBus.get().unregister(this)
        super.onDestroy()
    }

    companion object {
        fun newInstance(): LocalFragment {
            val args = Bundle()
            val fragment = LocalFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
