/*
 * Shows the search screen by hosting a single SearchFragment as the root fragment of the parent_fl
 * container, with horizontal slide animations between fragments.
 */
package com.jalravio.wallpaper.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatActivity
import com.jalravio.wallpaper.ui.fragment.SearchFragment

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

/**
 * 搜索页, 使用Fragment的方式
 */
class SearchActivity : BaseCompatActivity() {
    companion object {
        /**
         * Starts this activity from any context; the options bundle, when given, goes to
         * startActivity unchanged.
         */
        fun intentTo(context: Context, options: Bundle? = null) {
            val intent = Intent(context, SearchActivity::class.java)
            context.startActivity(intent, options)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_parent)
        // After recreation the restored fragment is found here, so a second root is not loaded.
        if (findFragment(SearchFragment::class.java) == null) {
            loadRootFragment(R.id.parent_fl, SearchFragment.newInstance())
        }
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }
}
