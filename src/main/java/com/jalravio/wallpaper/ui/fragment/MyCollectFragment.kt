/*
 * Shows the user's collected products in a paged, pull-to-refresh list and lets several be deleted
 * at once. MyCollectViewModel owns the adapter, the page counter and the positive and negative
 * toolbar labels. Those label strings act as the screen's mode, so the observers and click
 * handlers all branch on their values. The fragment registers on RxBus in initViews and
 * unregisters in onDestroy. While registered, it receives scroll-to-position events that sync the
 * list back from the detail pager.
 */
package com.jalravio.wallpaper.ui.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.adapter.ProductAdapter
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.base.Constant
import com.jalravio.wallpaper.entity.db.Product
import com.jalravio.wallpaper.extension.decorationWith1px
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setRefreshListener
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.viewmodel.MyCollectViewModel

class MyCollectFragment : BaseCompatFragment() {

    companion object {
        fun newInstance(): MyCollectFragment {
            val args = Bundle()
            val fragment = MyCollectFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewModel: MyCollectViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return attachToSwipeBack(inflater.inflate(R.layout.fragment_my_collect, container, false))
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Registering this early lets EVENT_SCROLL_TO_POSITION posts reach the fragment while
        // DetailFragment is on top; the matching unregister is in onDestroy.
        RxBus.get().register(this)
        setSwipeBackEnable(true)

        viewModel = obtainViewModel(MyCollectViewModel::class.java)

        // onRefresh starts the first load. Setting refresh to true makes the spinner show, because
        // LiveData hands its latest value to the observer attached below.
        viewModel.onRefresh()
        viewModel.refresh.value = true

        // "编辑" shows plain items, "删除" switches the adapter into selection mode
        viewModel.positive.observe(this, Observer {
            when (it) {
                "编辑" -> {
                    viewModel.adapter.mode = ProductAdapter.MODE_NORMAL
                }
                "删除" -> {
                    viewModel.adapter.mode = ProductAdapter.MODE_EDIT
                }
            }
        })

        viewModel.adapter.setOnItemClickListener { _, _, position ->
            when (viewModel.positive.value) {
                "编辑" -> {
                    // SOURCE_COLLECT marks this list. DetailFragment receives the loaded data and the
                    // current page so it can keep paging, and scrollToPosition filters on the same
                    // value.
                    start(DetailFragment.newInstance(DetailFragment.SOURCE_COLLECT, viewModel.adapter.data, position, viewModel.page))
                }
                "删除" -> {
                    // In delete mode a tap toggles the item's selection instead of opening the
                    // detail screen.
                    viewModel.adapter.switchSelectedState(position)
                }
            }
        }

        viewModel.refresh.observe(this, Observer {
            it?.let {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_srl)
                        .isRefreshing = it
            }
        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_srl)
                .setRefreshListener(viewModel)

        // Load-more uses the same view model, whose page counter scrollToPosition may overwrite
        // after a return from the detail pager.
        viewModel.adapter.setOnLoadMoreListener(viewModel, requireView().findViewById(R.id.collect_rv))

        requireView().findViewById<RecyclerView>(R.id.collect_rv).apply {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            decorationWith1px()
            adapter = viewModel.adapter
        }
        // The empty view must be set before the two getEmptyView lookups below, which attach its
        // back and retry buttons.
        viewModel.adapter.setEmptyView(R.layout.layout_empty, requireView().findViewById(R.id.collect_rv))

        viewModel.adapter.getEmptyView().findViewById<TextView>(R.id.empty_back_tv).setOnClickListener {
            pop()
        }

        viewModel.adapter.getEmptyView().findViewById<TextView>(R.id.empty_refresh_tv).setOnClickListener {
            // Retry runs the same onRefresh used by pull-to-refresh.
            viewModel.onRefresh()
        }

        viewModel.let {
            // The toolbar buttons receive the positive and negative LiveData. Writing new label
            // values below also switches the adapter mode through the positive observer above.
            setupToolBar("我的收藏",
                    positive = it.positive,
                    positiveAction = View.OnClickListener { _ ->
                        when (viewModel.positive.value) {
                            "编辑" -> {
                                // Entering delete mode makes the positive observer set MODE_EDIT,
                                // and it gives the negative button a cancel label.
                                viewModel.positive.value = "删除"
                                viewModel.negative.value = "取消"
                            }
                            "删除" -> {
                                // selectIds is a string, and blank means nothing is selected. In
                                // that case delete mode simply exits without asking for
                                // confirmation.
                                if (viewModel.adapter.selectIds.isNotBlank()) {
                                    BottomDialogWith2BtnFragment
                                            .Builder
                                            .title("确定删除视频？")
                                            .content("\u201c删除之后视频将不可恢复")
                                            .negativeText("取消")
                                            .positiveText("确定")
                                            .onPositive(object : BottomDialogWith2BtnFragment.SingleButtonCallback {
                                                override fun onClick(dialog: BottomDialogWith2BtnFragment) {
                                                    // The deletion runs first. The labels are then
                                                    // reset, which returns the adapter to MODE_NORMAL
                                                    // and clears the negative button, and the dialog is
                                                    // dismissed last.
                                                    viewModel.delCollect()
                                                    viewModel.positive.value = "编辑"
                                                    viewModel.negative.value = ""
                                                    dialog.hideAndDismiss()
                                                }
                                            })
                                            .show(fragmentManager)
                                } else {
                                    viewModel.positive.value = "编辑"
                                    viewModel.negative.value = ""
                                }
                            }
                        }
                    },
                    negative = it.negative,
                    negativeAction = View.OnClickListener { _ ->
                        when (viewModel.negative.value) {
                            "取消" -> {
                                // Cancel only restores the labels; no deletion request is made.
                                viewModel.positive.value = "编辑"
                                viewModel.negative.value = ""
                            }
                        }
                    })
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops scroll events from reaching this fragment
        // once it is being torn down.
        RxBus.get().unregister(this)
        super.onDestroy()
    }

    @Subscribe(tags = [Tag(Constant.EVENT_SCROLL_TO_POSITION)])
    fun scrollToPosition(bundle: Bundle) {
        // Only events from SOURCE_COLLECT are handled. The list, scroll position and page are copied
        // back so this list matches where the user left the detail pager.
        if (bundle.getInt("source") == DetailFragment.SOURCE_COLLECT) {
            // If the bundle has no products list, the current adapter data stays as it is. A
            // missing position or page falls back to getInt's default of 0.
            bundle.getParcelableArrayList<Product>("products")?.let { viewModel.adapter.setNewData(it) }
            requireView().findViewById<RecyclerView>(R.id.collect_rv)
                    .scrollToPosition(bundle.getInt("position", 0))
            viewModel.page = bundle.getInt("page")
        }
    }
}
