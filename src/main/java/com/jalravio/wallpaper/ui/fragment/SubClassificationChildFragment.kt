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
import com.jalravio.wallpaper.viewmodel.SubClassificationChildViewModel
import kotlinx.android.synthetic.main.fragment_sub_classification_child.*

class SubClassificationChildFragment : BaseCompatFragment() {

    companion object {

        const val TYPE_VIP = 1
        const val TYPE_JIBI = 2
        const val TYPE_FREE = 3

        /**
         * A null categoryId is stored as -1, because a Bundle cannot hold a null Long.
         */
        fun newInstance(type: Int = TYPE_VIP, categoryId: Long?): SubClassificationChildFragment {

            val args = Bundle()

            args.putInt("type", type)
            args.putLong("categoryId", categoryId ?: -1)

            val fragment = SubClassificationChildFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewModel: SubClassificationChildViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sub_classification_child, container, false)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroyView so that bus events reach only a live
        // view.
        RxBus.get().register(this)

        val model = obtainViewModel(SubClassificationChildViewModel::class.java)
        refresh_srl.setRefreshListener(model)

        // Setting the id triggers the observer below, which runs the first refresh and shows the
        // spinner.
        model.categoryId.value = arguments?.getLong("categoryId")
        // A missing type falls back to TYPE_FREE, even though newInstance defaults to TYPE_VIP.
        model.type = arguments?.getInt("type", TYPE_FREE) ?: TYPE_FREE

        model.categoryId.observe(viewLifecycleOwner, Observer {
            model.onRefresh()
            model.refresh.value = true
        })

        model.adapter.setOnLoadMoreListener(model, sub_class_rv)

        sub_class_rv.adapter = model.adapter

        model.refresh.observe(viewLifecycleOwner, Observer { if (it != null) refresh_srl.isRefreshing = it })

        // The detail page receives the loaded list, the position and the page, plus a code for the
        // type: VIP "1", JIBI "0", FREE "2", anything else null, and the category the detail
        // page goes on paging in.
        model.adapter.setOnItemClickListener { _, _, position ->
            openedDetail = true
            (parentFragment as BaseCompatFragment).start(DetailFragment.newInstance(DetailFragment.SOURCE_CLASSIFICATION,
                    model.adapter.data, position,
                    model.page, when (model.type) {
                TYPE_VIP -> "1"
                TYPE_JIBI -> "0"
                TYPE_FREE -> "2"
                else -> null
            }, categoryId = model.categoryId.value))
        }

        viewModel = model
    }

    /** Whether this tab opened the detail page whose state comes back; the other tabs keep theirs. */
    private var openedDetail = false

    @Subscribe(tags = [Tag(Constant.EVENT_SCROLL_TO_POSITION)])
    fun scrollToPosition(bundle: Bundle) {
        // Only events whose source is SOURCE_CLASSIFICATION apply here, as passed to DetailFragment, and
        // only in the tab that opened that detail page.
        if (bundle.getInt("source") == DetailFragment.SOURCE_CLASSIFICATION && openedDetail) {
            openedDetail = false
            // The products list replaces the adapter data and the page is taken over too, so the
            // next load-more goes on from where the detail page stopped.
            bundle.getParcelableArrayList<Product>("products")?.let { viewModel.adapter.setNewData(it) }
            sub_class_rv.scrollToPosition(bundle.getInt("position", 0))
            viewModel.page = bundle.getInt("page")
        }
    }

    override fun onDestroyView() {
        RxBus.get().unregister(this)
        super.onDestroyView()
    }
}
