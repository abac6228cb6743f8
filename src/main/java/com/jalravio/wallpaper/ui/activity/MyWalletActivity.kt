/*
 * Hosts MyWalletFragment as the root screen of the shared parent layout, with horizontal fragment
 * transitions. intentTo launches it from any Context.
 */
package com.jalravio.wallpaper.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatActivity
import com.jalravio.wallpaper.ui.fragment.MyWalletFragment
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

class MyWalletActivity : BaseCompatActivity() {

    companion object {
        /**
         * An optional options bundle, for example for a shared-element transition, is handed
         * straight to startActivity.
         */
        fun intentTo(context: Context, options: Bundle? = null) {
            val intent = Intent(context, MyWalletActivity::class.java)
            context.startActivity(intent, options)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_parent)
        // The guard keeps a restored MyWalletFragment from being joined by a second copy after
        // recreation.
        if (findFragment(MyWalletFragment::class.java) == null) {
            loadRootFragment(R.id.parent_fl, MyWalletFragment.newInstance())
        }
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }
}
