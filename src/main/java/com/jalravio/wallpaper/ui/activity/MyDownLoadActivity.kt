/*
 * Hosts MyDownLoadFragment as the root screen of the shared parent layout, with horizontal
 * transitions between fragments. intentTo launches it from any Context.
 */
package com.jalravio.wallpaper.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatActivity
import com.jalravio.wallpaper.ui.fragment.MyDownLoadFragment
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

class MyDownLoadActivity : BaseCompatActivity() {

    companion object {
        /**
         * Passes options unchanged to startActivity; the default of null means no transition
         * options are used.
         */
        fun intentTo(
            context: Context,
            options: Bundle? = null
        ) {
            val intent = Intent(context, MyDownLoadActivity::class.java)
            context.startActivity(intent, options)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_parent)
        // Loads the fragment only on first creation; after recreation the restored instance is
        // found and kept.
        if (findFragment(MyDownLoadFragment::class.java) == null) {
            loadRootFragment(R.id.parent_fl, MyDownLoadFragment.newInstance())
        }

    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

}
