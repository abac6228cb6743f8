/*
 * Hosts the profile tab and switches between the logged-out and logged-in child screens.
 * onLazyInitView loads both into one container with the logged-out one shown. It then watches the
 * app-wide user LiveData and swaps the visible child only when the login flag differs from
 * lastLoginStatus, which it then updates.
 */
package com.jalravio.wallpaper.ui.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseMainFragment
import com.jalravio.wallpaper.entity.db.User

class MineParentFragment : BaseMainFragment() {

    // 上次的登录状态
    var lastLoginStatus: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_parent, container, false)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        // Existing children are reused before new ones are made; index 0 is the logged-out screen
        // and index 1 the logged-in one.
        val fragments = arrayOf(
                findChildFragment(MineUnLoginFragment::class.java) ?: MineUnLoginFragment.newInstance(),
                findChildFragment(MineFragment::class.java) ?: MineFragment.newInstance()
        )

        loadMultipleRootFragment(R.id.parent_fl, 0, * fragments)

        AppContext.get().userLiveData.observe(this, Observer { user ->
            user?.let { user ->
                // 登录状态是否变化
                if (lastLoginStatus != user.login) {
                    // Example: starting from false, a user with login true shows fragments[1]; a
                    // later user that is still logged in changes nothing.
                    if (user.login) {
                        showHideFragment(fragments[1])
                    } else {
                        showHideFragment(fragments[0])
                    }
                    lastLoginStatus = user.login
                }
            }
        })
    }

    companion object {

        fun newInstance(): MineParentFragment {
            val args = Bundle()

            val fragment = MineParentFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
