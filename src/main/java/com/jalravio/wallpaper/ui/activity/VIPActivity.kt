/*
 * Shows the VIP introduction by hosting one VIPFragment as the root of the parent_fl container,
 * using horizontal fragment animations.
 */
package com.jalravio.wallpaper.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatActivity
import com.jalravio.wallpaper.ui.fragment.VIPFragment

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

/**
 * VIP 介绍页面,
 */
class VIPActivity : BaseCompatActivity() {
    companion object {
        /**
         * Launches this screen from any context, passing the optional options bundle straight to
         * startActivity.
         */
        fun intentTo(context: Context, options: Bundle? = null) {
            val intent = Intent(context, VIPActivity::class.java)
            context.startActivity(intent, options)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_parent)
        // Loading only when no VIPFragment exists keeps a single root after the activity is
        // recreated.
        if (findFragment(VIPFragment::class.java) == null) {
            loadRootFragment(R.id.parent_fl, VIPFragment.newInstance())
        }
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }
}
