/*
 * Sets up a two-column product grid whose view model drives paging, pull-to-refresh, the search
 * hint and the banner header. Banner taps open a web page, a subcategory or a product detail,
 * depending on the item type. Product taps open the detail pager with the current list and page.
 * While the view exists the fragment is registered on RxBus, so the detail screen can post back
 * the list, position and page to restore here.
 */
package com.jalravio.wallpaper.ui.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseMainFragment
import com.jalravio.wallpaper.base.Constant
import com.jalravio.wallpaper.entity.db.Product
import com.jalravio.wallpaper.extension.decorationWith1px
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setRefreshListener
import com.jalravio.wallpaper.ui.activity.SearchActivity
import com.jalravio.wallpaper.util.GlideImageLoader
import com.jalravio.wallpaper.viewmodel.ChoiceViewModel
import com.youth.banner.Banner
import kotlinx.android.synthetic.main.fragment_choice.*

/**
 * The featured tab: a banner header over a paged product grid, and a search bar whose hint shows
 * the hot words.
 */
class ChoiceFragment : BaseMainFragment() {

    private lateinit var viewModel: ChoiceViewModel

    /** Built lazily because it needs the inflated list as its parent. */
    private val bannerView by lazy {
        LayoutInflater.from(context).inflate(R.layout.view_choice_header, choice_rv, false)
    }

    companion object {
        fun newInstance(): ChoiceFragment {
            val args = Bundle()
            val fragment = ChoiceFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_choice, container, false)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // Paired with unregister in onDestroyView. initViews runs once per created view, so
        // registrations stay balanced.
        RxBus.get().register(this)
        choice_rv.layoutManager = GridLayoutManager(context, 2)
        viewModel = obtainViewModel(ChoiceViewModel::class.java).apply {
            refresh_srl.setRefreshListener(this)
            adapter.setOnLoadMoreListener(this, choice_rv)
            // onRefresh runs first, and then refresh is set to true. The observer attached next
            // receives that true once the fragment is started and shows the spinner.
            refresh.value = true.also { onRefresh() }
            refresh.observe(this@ChoiceFragment, Observer {
                it?.let { refresh_srl.isRefreshing = it }
            })
            keyword.observe(this@ChoiceFragment, Observer {
                it?.let { search_tv.hint = it }
            })
            banner.observe(this@ChoiceFragment, Observer {
                if (it != null) {
                    val banner = bannerView.findViewById<Banner>(R.id.banner)
                    // Items without an image are dropped, so banner positions can differ from list
                    // indices.
                    banner.setImages(it.mapNotNull { item -> item.image })
                    // The tapped banner index is mapped back to the list. For items A (image), B
                    // (no image) and C (image), the kept indices are [0, 2], so shown 1 gives 2,
                    // which is item C.
                    banner.setOnBannerListener { shown ->
                        val position = it.indices.filter { i -> it[i].image != null }[shown]
                        // For types 1 and 2, val is parsed with toLong. For type 1 a null val
                        // becomes -1. Any other type does nothing.
                        when (it[position].type) {
                            "0" -> mActivity.start(WebViewFragment.newInstance(it[position].`val`))
                            "1" -> (parentFragment as MainFragment).start(SubClassificationFragment.newInstance(categoryId = it[position].`val`?.toLong() ?: -1))
                            "2" -> (parentFragment as MainFragment).start(DetailFragment.newInstance(it[position].`val`?.toLong()))
                        }
                    }
                    banner.start()
                }
            })
            adapter.setOnItemClickListener { _, _, position ->
                // SOURCE_CHOICE tags this list, so only a scroll event carrying it comes back here.
                (parentFragment as MainFragment).start(DetailFragment.newInstance(DetailFragment.SOURCE_CHOICE, adapter.data, position, page))
            }
        }
        choice_rv.adapter = viewModel.adapter
        choice_rv.decorationWith1px()
        bannerView.findViewById<Banner>(R.id.banner).setImageLoader(GlideImageLoader())
        // The header takes adapter position 0, which is why the scroll event adds
        // headerLayoutCount.
        viewModel.adapter.addHeaderView(bannerView)
        search_ll.setOnClickListener { context?.let { SearchActivity.intentTo(it) } }
    }

    @Subscribe(tags = [Tag(Constant.EVENT_SCROLL_TO_POSITION)])
    fun scrollToPosition(bundle: Bundle) {
        if (bundle.getInt("source") == DetailFragment.SOURCE_CHOICE) {
            bundle.getParcelableArrayList<Product>("products")?.let {
                viewModel.adapter.setNewData(it)
            }
            // Positions in the event count products only. With one header, product 4 scrolls to
            // row 5.
            choice_rv.scrollToPosition(bundle.getInt("position", 0) + viewModel.adapter.headerLayoutCount)
            // The page comes from the same event, so the list and the page counter are replaced
            // together.
            viewModel.page = bundle.getInt("page")
        }
    }

    override fun onDestroyView() {
        RxBus.get().unregister(this)
        super.onDestroyView()
    }
}
