/*
 * Hosts LoginByVerifyFragment in the shared parent layout and forwards every activity result to
 * SocialViewModel. The fragment is added only on first creation, and fragment changes animate
 * horizontally.
 */
package com.jalravio.wallpaper.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatActivity
import com.jalravio.wallpaper.ui.fragment.LoginByVerifyFragment
import com.jalravio.wallpaper.util.SocialViewModel
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator

class LoginActivity : BaseCompatActivity() {
    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_parent)
        // findFragment prevents a second root fragment from being added when the activity is
        // recreated with saved state.
        if (findFragment(LoginByVerifyFragment::class.java) == null) {
            loadRootFragment(R.id.parent_fl, LoginByVerifyFragment.newInstance())
        }
    }

    companion object {
        fun intentTo(
            context: Context,
            options: Bundle? = null
        ) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent, options)
        }
    }

    /**
     * Returns the narrower DefaultHorizontalAnimator type, which Kotlin allows for an override.
     */
    override fun onCreateFragmentAnimator(): DefaultHorizontalAnimator {
        return DefaultHorizontalAnimator()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on unfiltered, whatever the request code.
        SocialViewModel.onActivityResult(requestCode, resultCode, data)
    }
}
