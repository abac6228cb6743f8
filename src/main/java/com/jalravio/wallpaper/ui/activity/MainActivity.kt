/*
 * Hosts MainFragment as the root screen and relays new intents and activity results to
 * SocialViewModel. The fragment is loaded only if none exists yet, so a recreated activity keeps
 * the restored one. intentTo starts it without any options bundle.
 */
package com.jalravio.wallpaper.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatActivity
import com.jalravio.wallpaper.ui.fragment.MainFragment
import com.jalravio.wallpaper.util.SocialViewModel
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

class MainActivity : BaseCompatActivity() {

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_parent)
        // Without this check, a recreated activity would place a second MainFragment over the
        // restored one.
        if (findFragment(MainFragment::class.java) == null) {
            loadRootFragment(R.id.parent_fl, MainFragment.newInstance())
        }
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    companion object {
        fun intentTo(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Weibo hands its share result back through a new intent to this activity.
        SocialViewModel.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded regardless of request or result code.
        SocialViewModel.onActivityResult(requestCode, resultCode, data)
    }
}
