/*
 * Runs a keyword search and lists the results, and the adapter's load-more callback goes to the
 * view model for paging. The keyword comes from the fragment arguments and is put into the view
 * model's LiveData, and an observer on that LiveData starts the search. Tapping a result opens the
 * detail screen with the current list, position and page. A scroll event posted on RxBus brings
 * these back here, so the bus registration in initViews must stay paired with the unregister in
 * onDestroyView.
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
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.viewmodel.SearchResultViewModel
import kotlinx.android.synthetic.main.fragment_search_result.*

class SearchResultFragment : BaseCompatFragment() {

    private lateinit var viewModel: SearchResultViewModel

    override fun initViews(savedInstanceState: Bundle?) {
        RxBus.get().register(this)

        setSwipeBackEnable(true)

        viewModel = obtainViewModel(SearchResultViewModel::class.java)

        val keyword = arguments?.getString("keyword")
        setupToolBar(keyword ?: "搜索结果")

        // The value is set before the observer below is added. LiveData still delivers it once the
        // lifecycle is active, so the search starts for this keyword, and a null keyword starts
        // none.
        viewModel.keyword.value = keyword


        viewModel.adapter.setOnLoadMoreListener(viewModel, search_rv)
        search_rv.adapter = viewModel.adapter

        // SOURCE_SEARCH is the same value scrollToPosition accepts back from the detail screen.
        viewModel.adapter.setOnItemClickListener { _, _, position ->
            start(DetailFragment.newInstance(DetailFragment.SOURCE_SEARCH, viewModel.adapter.data, position, viewModel.page, keyword = viewModel.keyword.value))
        }

        viewModel.keyword.observe(this, Observer {
            if (it != null) {
                viewModel.search(it)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return attachToSwipeBack(inflater.inflate(R.layout.fragment_search_result, container, false))
    }

    override fun onDestroyView() {
        RxBus.get().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(tags = [Tag(Constant.EVENT_SCROLL_TO_POSITION)])
    fun scrollToPosition(bundle: Bundle) {
        // Only events for the search result list (SOURCE_SEARCH) are handled here
        if (bundle.getInt("source") == DetailFragment.SOURCE_SEARCH) {
            val products = bundle.getParcelableArrayList<Product>("products")
            if (products != null) {
                // When the event carries no list, the current data stays and only the position and
                // page are applied.
                viewModel.adapter.setNewData(products)
            }
            search_rv.scrollToPosition(bundle.getInt("position", 0))
            // A bundle without a page key gives 0 here.
            viewModel.page = bundle.getInt("page")
        }
    }

    companion object {
        /**
         * A null keyword is stored as is, which gives the fallback toolbar title and no search.
         */
        fun newInstance(keyword: String? = null): SearchResultFragment {
            val args = Bundle()
            args.putString("keyword", keyword)
            val fragment = SearchResultFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
