/*
 * Gathers a search keyword from typing, the Enter key, the right-hand button or a history or hot
 * tag, and passes each keyword to the view model through addHistory. A result screen opens
 * whenever the view model's keyword LiveData emits a non-null value. History and hot tag lists
 * come from two more LiveData streams observed with this fragment as lifecycle owner. The
 * right-hand button acts as cancel or search depending on its current label.
 */
package com.jalravio.wallpaper.ui.fragment

import android.arch.lifecycle.Observer
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.util.DensityUtils
import com.jalravio.wallpaper.viewmodel.SearchViewModel
import kotlinx.android.synthetic.main.fragment_search.*

class SearchFragment : BaseCompatFragment() {

    private lateinit var viewModel: SearchViewModel

    override fun initViews(savedInstanceState: Bundle?) {
        // Above KitKat the toolbar gets a 25dp top padding, converted to pixels. Without a context
        // the padding is 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, context?.let { DensityUtils.dp2px(it, 25f) } ?: 0, 0, 0)
        }

        viewModel = obtainViewModel(SearchViewModel::class.java)

        search_tv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The label switches to the search text once the input holds a non-blank
                // character. Nothing in this listener sets it back.
                if (s.isNullOrBlank().not()) {
                    cancel_tv.text = "搜索"
                }
            }
        })
        // Only ACTION_UP is handled, so one Enter press records a single search. Returning false
        // leaves the event unconsumed for the text field.
        search_tv.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                viewModel.addHistory(search_tv.text.toString())
            }
            false
        }

        cancel_tv.setOnClickListener {
            val str = (it as TextView).text
            // The branch is chosen by comparing the label. The cancel text finishes the activity
            // with its transition, the search text hides the keyboard and submits the input, and
            // any other label does nothing.
            when {
                str == "取消" -> mActivity.supportFinishAfterTransition()
                str == "搜索" -> {
                    hideSoftInput()
                    viewModel.addHistory(search_tv.text.toString())
                }
                else -> {
                }

            }
        }

        viewModel.historyTags.observe(this, Observer { tags ->
            if (tags != null) {
                history_tag.setTags(tags)
            }
        })

        viewModel.hotTags.observe(this, Observer { tags ->
            if (tags != null) {
                hot_tag.setTags(tags)
            }
        })

        history_tag.setOnTagClickListener { _, _, keyword -> viewModel.addHistory(keyword) }
        hot_tag.setOnTagClickListener { _, _, keyword -> viewModel.addHistory(keyword) }

        clear_tv.setOnClickListener {
            viewModel.clearSearchHistory()
        }
        // Navigation happens only here: each non-null keyword the view model emits pushes a
        // SearchResultFragment for that keyword.
        viewModel.keyword.observe(this, Observer { keyword ->
            if (keyword != null) {
                start(SearchResultFragment.newInstance(keyword))
            }
        })
        back_iv.setOnClickListener { mActivity.onBackPressedSupport() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    companion object {
        fun newInstance(): SearchFragment {
            val args = Bundle()
            val fragment = SearchFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
