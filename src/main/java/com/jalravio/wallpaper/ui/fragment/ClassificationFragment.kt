/*
 * Builds the classification tab: a grid of categories from the view model's adapter, headed by an
 * auto-playing image banner. The view model supplies three streams. The refresh stream toggles the
 * swipe spinner. The banner stream fills the banner, whose clicks open a web page, a category list
 * or a detail screen. The adapter's items open sub-classification screens. The header view is
 * inflated once and then reused for the image loader, each image batch and autoplay, which runs
 * between onStart and onStop.
 */
package com.jalravio.wallpaper.ui.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseMainFragment
import com.jalravio.wallpaper.extension.decorationWith1px
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setRefreshListener
import com.jalravio.wallpaper.util.GlideImageLoader
import com.jalravio.wallpaper.viewmodel.ClassificationViewModel
import com.youth.banner.Banner

class ClassificationFragment : BaseMainFragment() {

    private lateinit var viewModel: ClassificationViewModel

    /**
     * Inflated on first access with classify_rv as the layout parent so its layout params fit, but
     * it is not attached there. Because requireView throws before the view exists, the first
     * access must come after onCreateView.
     */
    private val bannerView by lazy {
        LayoutInflater.from(context).inflate(R.layout.view_classification_header,
                requireView().findViewById<RecyclerView>(R.id.classify_rv), false)
    }

    companion object {
        fun newInstance(): ClassificationFragment {
            val args = Bundle()
            val fragment = ClassificationFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_classification, container, false)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        viewModel = obtainViewModel(ClassificationViewModel::class.java).apply {
            // The view model is handed over as the refresh listener for classify_srl. onRefresh
            // then starts the first load at once, and the spinner stays on until the refresh
            // LiveData emits false.
            requireView().findViewById<SwipeRefreshLayout>(R.id.classify_srl).setRefreshListener(this)
            onRefresh()
            requireView().findViewById<SwipeRefreshLayout>(R.id.classify_srl).isRefreshing = true
            refresh.observe(this@ClassificationFragment, Observer {
                if (it != null) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.classify_srl).isRefreshing = it
                }
            })

            val images = mutableListOf<String>()

            // The image list is shared across emissions and cleared each time, so the banner
            // always reflects the latest batch. Entries with a null image are skipped, and a banner
            // position is mapped back to its entry among the ones shown.
            banner.observe(this@ClassificationFragment, Observer {
                if (it != null) {
                    images.clear()
                    it.forEach { banner ->
                        banner.image?.let { image -> images.add(image) }
                    }
                    bannerView.findViewById<Banner>(R.id.banner).setImages(images)
                    bannerView.findViewById<Banner>(R.id.banner).setOnBannerListener { shown ->
                        val position = it.indices.filter { i -> it[i].image != null }[shown]
                        // A type other than "0", "1" or "2", or a null type, does nothing. Types
                        // "1" and "2" start through the parent fragment cast to MainFragment,
                        // which throws if the parent is any other class, while type "0" starts
                        // through the activity.
                        when (it[position].type) {
                            "0" -> {
                                // Type "0" opens a web page; "1" opens a category's list and "2"
                                // a detail screen, with the value parsed as a Long (a missing
                                // category as -1). toLong throws on a value that isn't numeric.
                                mActivity.start(WebViewFragment.newInstance(it[position].`val`))
                            }
                            "1" -> {
                                (parentFragment as MainFragment).start(SubClassificationFragment.newInstance(categoryId = it[position].`val`?.toLong() ?: -1))
                            }
                            "2" -> {
                                (parentFragment as MainFragment).start(DetailFragment.newInstance(it[position].`val`?.toLong()))
                            }
                        }
                    }
                    // The banner is restarted after its images and click listener are replaced, so
                    // it shows the new batch.
                    bannerView.findViewById<Banner>(R.id.banner).start()
                }
            })

            adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                adapter.data[position]?.let {
                    // The item at position 0 always opens ComingSoonFragment, whatever its data.
                    // Every other item opens its sub-classification, with a missing id passed as
                    // -1.
                    if (position == 0) {
                        mActivity.start(ComingSoonFragment.newInstance())
                    } else {
                        mActivity.start(SubClassificationFragment.newInstance(it.title, it.id ?: -1))
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.classify_rv).adapter = viewModel.adapter
        requireView().findViewById<RecyclerView>(R.id.classify_rv).decorationWith1px()
        bannerView.findViewById<Banner>(R.id.banner).setImageLoader(GlideImageLoader())
        // The banner layout becomes the adapter's header, so it scrolls as the first row of
        // classify_rv.
        viewModel.adapter.addHeaderView(bannerView)
    }

    override fun onStart() {
        super.onStart()
        // Autoplay runs only while the fragment is started and is paused again in onStop.
        bannerView.findViewById<Banner>(R.id.banner).startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        bannerView.findViewById<Banner>(R.id.banner).stopAutoPlay()
    }
}
