/*
 * Shows a swipe-back screen with the toolbar title "我的评论" and a tab strip over a view pager.
 * initViews gets MyCommentViewModel and stores on it a DLPagerAdapter built from the view model's
 * fragments and titles. It then links the tabs to the pager and gives the pager that adapter.
 * onCreateView inflates the layout and wraps it for swipe-back.
 */
package com.jalravio.wallpaper.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.adapter.DLPagerAdapter
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.viewmodel.MyCommentViewModel

import kotlinx.android.synthetic.main.fragment_my_comment.*

class MyCommentFragment: BaseCompatFragment() {

	private lateinit var viewModel: MyCommentViewModel

	companion object {
		fun newInstance(): MyCommentFragment {
			val args = Bundle()
			val fragment = MyCommentFragment()
			fragment.arguments = args
			return fragment
		}
	}

	override fun initViews(savedInstanceState: Bundle?) {
		setSwipeBackEnable(true)
		setupToolBar("我的评论")
		viewModel = obtainViewModel(MyCommentViewModel::class.java).apply {
			adapter = DLPagerAdapter(childFragmentManager, fragments, titles)
		}
		// The tabs are linked before the pager has an adapter; TabLayout's adapter-change listener
		// fills the tabs once the adapter is assigned next.
		comment_tl.setupWithViewPager(comment_vp)
		comment_vp.adapter = viewModel.adapter
	}

	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?
	): View? {
		val view = inflater.inflate(R.layout.fragment_my_comment, container, false)
		return attachToSwipeBack(view)
	}
}
