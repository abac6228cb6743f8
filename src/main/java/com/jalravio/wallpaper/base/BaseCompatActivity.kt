package com.jalravio.wallpaper.base

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import me.yokeyword.fragmentation.SupportActivity
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

/**
 * Base of every activity: a fragment-stack host whose subclasses build their screen in [initViews],
 * which runs from onCreate after super. The status bar is translucent from API 19, which is why
 * toolbars are padded by 25dp (see setupToolBar). The activity is kept in [BaseAppManager] while alive.
 */
abstract class BaseCompatActivity : SupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before initViews, so the activity already counts as the forward one while its
        // screen is built.
        BaseAppManager.getInstance().addActivity(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        initViews(savedInstanceState)
    }

    /**
     * Runs on every onCreate, including recreation, with the saved state or null.
     */
    abstract fun initViews(savedInstanceState: Bundle?)

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    override fun onDestroy() {
        // Removed before super.onDestroy, so the activity is no longer the forward one while it
        // tears down.
        BaseAppManager.getInstance().removeActivity(this)
        super.onDestroy()
    }
}
