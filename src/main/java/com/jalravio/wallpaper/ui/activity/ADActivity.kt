/*
 * Shows a full-screen layout whose skip text closes the activity. Back presses are swallowed, so
 * the skip tap is the only way out from inside the screen.
 */
package com.jalravio.wallpaper.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatActivity
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

class ADActivity : BaseCompatActivity() {
    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_ad)
        findViewById<TextView>(R.id.skip_tv).setOnClickListener {
            finish()
        }
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    /**
     * Empty body with no call to super, so pressing back does nothing here.
     */
    override fun onBackPressed() {
    }
}
