/*
 * Shows one category as three swipeable tabs, free, VIP and TYPE_JIBI, and each tab is a
 * SubClassificationChildFragment for the same category id. initViews copies the title and category
 * id that newInstance stored in the arguments into the toolbar and SubClassificationViewModel. An
 * observer on categoryId then builds a DLPagerAdapter, stores it on the view model and binds it to
 * the ViewPager and TabLayout. initViews relies on the layout inflated in onCreateView, so the
 * synthetic view_pager and sub_class_tl lookups can resolve.
 */
package com.jalravio.wallpaper.ui.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.adapter.DLPagerAdapter
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.viewmodel.SubClassificationViewModel
import kotlinx.android.synthetic.main.fragment_sub_classification.*

class SubClassificationFragment : BaseCompatFragment() {
    private lateinit var viewModel: SubClassificationViewModel

    override fun initViews(savedInstanceState: Bundle?) {
        setupToolBar(title = arguments?.getString("title"))
        setSwipeBackEnable(true)
        viewModel = obtainViewModel(SubClassificationViewModel::class.java).also { viewModel ->
            viewModel.categoryId.value = arguments?.getLong("categoryId")
            view_pager.apply {
                // With three pages, a limit of 3 keeps every tab's fragment alive while swiping
                // instead of destroying and recreating it.
                offscreenPageLimit = 3
            }

            viewModel.categoryId.observe(this, Observer { id ->
                id ?: return@Observer
                with(viewModel) {
                    adapter = DLPagerAdapter(
                        childFragmentManager,
                        mutableListOf(
                            SubClassificationChildFragment.newInstance(
                                SubClassificationChildFragment.TYPE_FREE,
                                id
                            ),
                            SubClassificationChildFragment.newInstance(
                                SubClassificationChildFragment.TYPE_VIP,
                                id
                            ),
                            SubClassificationChildFragment.newInstance(
                                SubClassificationChildFragment.TYPE_JIBI,
                                id
                            )
                        ),
                        titles
                    )
                }

                // Linking before the adapter is assigned still fills the tabs, because the
                // TabLayout watches the pager for adapter changes and rebuilds its tabs when the
                // adapter is set next.
                sub_class_tl.setupWithViewPager(view_pager)
                view_pager.adapter = viewModel.adapter
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_sub_classification, container, false)
        return attachToSwipeBack(view)
    }

    companion object {

        /**
         * title may be null, but categoryId is always stored, so the child pages always receive an
         * id.
         */
        fun newInstance(title: String? = null, categoryId: Long) =
            SubClassificationFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putLong("categoryId", categoryId)
                }
            }
    }
}
