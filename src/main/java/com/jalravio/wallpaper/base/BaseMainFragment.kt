/*
 * Base fragment for top-level tabs that handles the back key: it pops its own child stack, exits
 * on a second press within two seconds when it is a ChoiceFragment, or otherwise asks an enclosing
 * listener to go back to the first fragment. initViews must run before any back press so the
 * listener is set.
 */
package com.jalravio.wallpaper.base

import android.os.Bundle
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.ui.fragment.ChoiceFragment

abstract class BaseMainFragment : BaseCompatFragment() {
    private lateinit var onBackToFirstListener: OnBackToFirstListener
    private var touchTime: Long = 0
    private val WAIT_TIME = 2000L
    
    interface OnBackToFirstListener {
        fun onBackToFirstFragment()
    }
    
    override fun initViews(savedInstanceState: Bundle?) {
        // The listener is taken from the parent, then the grandparent; if neither implements it,
        // this throws.
        if (parentFragment is OnBackToFirstListener) {
            onBackToFirstListener = parentFragment as OnBackToFirstListener
        } else if (parentFragment?.parentFragment is OnBackToFirstListener) {
            onBackToFirstListener = parentFragment?.parentFragment as OnBackToFirstListener
        } else {
            throw RuntimeException(parentFragment.toString() + " must implement OnBackToFirstListener")
        }
    }
    
    override fun onBackPressedSupport(): Boolean {
        if (childFragmentManager.backStackEntryCount > 1) {//大于1说明有子Fragment
            popChild()
        } else if (this is ChoiceFragment) {
            // For example, presses at 1000 ms and 2500 ms are 1500 ms apart, under 2000, so the
            // activity finishes.
            if (System.currentTimeMillis() - touchTime < WAIT_TIME) {
                mActivity.finish()
            } else {
                touchTime = System.currentTimeMillis()
                showToast("再按一次退出应用")
            }
        } else {
            onBackToFirstListener.onBackToFirstFragment()
        }
        // Returns true on every path, so the back press is always consumed here.
        return true
    }
    
}
