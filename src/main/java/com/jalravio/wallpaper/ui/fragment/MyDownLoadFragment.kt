/*
 * Lists downloaded products in a pull-to-refresh RecyclerView with load-more, and lets the user
 * remove items through a two-button toolbar flow. MyDownLoadViewModel owns the adapter, the page
 * and two LiveData labels. The positive label switches between "编辑" and "删除", and the adapter mode
 * follows it; the negative label is "取消" or empty. A bottom dialog asks whether local videos are
 * deleted too before delDownload runs. The fragment is on RxBus from initViews until onDestroy, so
 * the detail screen can hand back the list, position and page.
 */
package com.jalravio.wallpaper.ui.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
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
import com.jalravio.wallpaper.viewmodel.MyDownLoadViewModel

import kotlinx.android.synthetic.main.fragment_my_down_load.*

class MyDownLoadFragment: BaseCompatFragment() {

	companion object {

		fun newInstance(): MyDownLoadFragment {
			val args = Bundle()
			val fragment = MyDownLoadFragment()
			fragment.arguments = args
			return fragment
		}
	}

	private lateinit var viewModel: MyDownLoadViewModel

	override fun initViews(savedInstanceState: Bundle?) {
		// Registration must happen before the detail screen posts EVENT_SCROLL_TO_POSITION, and it
		// is paired with the unregister in onDestroy.
		RxBus.get().register(this)
		setSwipeBackEnable(true)
		viewModel = obtainViewModel(MyDownLoadViewModel::class.java).apply {
			// Starts the first load; setting refresh to true shows the spinner once the observer
			// below attaches, since LiveData hands its latest value to observers added later.
			onRefresh()
			refresh.value = true
			// The adapter mode follows the label of the toolbar action
			positive.observe(this@MyDownLoadFragment, Observer {
				it?.run {
					when (it) {
						"编辑" -> adapter.mode = ProductAdapter.MODE_NORMAL
						"删除" -> adapter.mode = ProductAdapter.MODE_EDIT
					}
				}
			})
			// In "编辑" mode a tap opens the detail screen with SOURCE_DOWNLOAD, the current list and page;
			// in "删除" mode it toggles the item's selection instead.
			adapter.setOnItemClickListener { _, _, position ->
				if (positive.value == "编辑") {
					start(
							DetailFragment.newInstance(DetailFragment.SOURCE_DOWNLOAD, adapter.data, position, page))
				} else if (positive.value == "删除") {
					adapter.switchSelectedState(position)
				}
			}
			refresh.observe(this@MyDownLoadFragment, Observer {
				it?.let {
					refresh_srl.isRefreshing = it
				}
			})
			// The view model itself is the refresh and load-more listener, so pull-down and
			// reaching the list end call back into it.
			refresh_srl.setRefreshListener(this)
			adapter.setOnLoadMoreListener(this, download_rv)
			(download_rv.itemAnimator as SimpleItemAnimator).run {
				this.supportsChangeAnimations = false
			}
			download_rv.decorationWith1px()
			download_rv.adapter = adapter
			// The empty view offers back (pop) and retry (onRefresh).
			adapter.setEmptyView(R.layout.layout_empty, download_rv)
			adapter.emptyView.findViewById<TextView>(R.id.empty_back_tv).setOnClickListener {
				pop()
			}
			adapter.emptyView.findViewById<TextView>(R.id.empty_refresh_tv).setOnClickListener {
				onRefresh()
			}
		}
		setupToolBar("我的下载", false, viewModel.positive, View.OnClickListener {
			viewModel.run {
				if (positive.value == "编辑") {
					positive.value = "删除"
					negative.value = "取消"
				} else if (positive.value == "删除") {
					// selectIds is tested with isBlank, so it is text. With nothing selected,
					// tapping "删除" just returns to "编辑" mode without a dialog.
					if (!adapter.selectIds.isBlank()) {
						BottomDialogWith2BtnFragment.Builder
								.title("是否同时删除本地视频？")
								.content("“同时删除”将删除已下载的视频，“只移出列表”则只是将该视频移出本列表\n下载的视频仍然保存在您的手机上")
								.negativeText("只移出列表")
								.positiveText("同时删除")
								.onPositive(object : BottomDialogWith2BtnFragment.SingleButtonCallback {
									override fun onClick(dialog: BottomDialogWith2BtnFragment) {
										// "同时删除" also deletes the downloaded videos; both
										// buttons then restore "编辑" mode with an empty cancel
										// label.
										viewModel.delDownload(true)
										viewModel.positive.value = "编辑"
										viewModel.negative.value = ""
										dialog.hideAndDismiss()
									}
								})
								.onNegative(object : BottomDialogWith2BtnFragment.SingleButtonCallback {
									override fun onClick(dialog: BottomDialogWith2BtnFragment) {
										// The call without the flag is the "只移出列表" choice.
										viewModel.delDownload()
										viewModel.positive.value = "编辑"
										viewModel.negative.value = ""
										dialog.hideAndDismiss()
									}
								})
								.show(fragmentManager)
					} else {
						positive.value = "编辑"
						negative.value = ""
					}
				}
			}
		}, viewModel.negative, View.OnClickListener {
			viewModel.run {
				// Cancel acts only while the label reads "取消". It clears the selections without
				// deleting anything and restores "编辑", which the positive observer turns back into
				// MODE_NORMAL.
				if (negative.value == "取消") {
					adapter.clearSelectedState()
					positive.value = "编辑"
					negative.value = ""
				}
			}
		})
	}

	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?
	): View? {
		val view = inflater.inflate(R.layout.fragment_my_down_load, container, false)
		return attachToSwipeBack(view)
	}

	override fun onDestroy() {
		// Unregistering here stops bus events from reaching a fragment whose views are gone.
		RxBus.get().unregister(this)
		super.onDestroy()
	}

	@Subscribe(tags = [
		(Tag(Constant.EVENT_SCROLL_TO_POSITION))
	])
	fun scrollToPosition(bundle: Bundle) {
		// Only events with SOURCE_DOWNLOAD, the value this screen passes to the detail screen, are
		// handled; the list, scroll position and page are restored from that bundle.
		if (bundle.getInt("source") == DetailFragment.SOURCE_DOWNLOAD) {
			bundle.getParcelableArrayList<Product>(
					"products")?.run { viewModel.adapter.setNewData(this) }
			// With no "position" in the bundle, the list scrolls to the top.
			download_rv.scrollToPosition(bundle.getInt("position", 0))
			// The page is taken from the same bundle so it matches the list that was just set.
			viewModel.page = bundle.getInt("page")
		}
	}
}
