/*
 * Hosts ShowTicketFragment as its root child inside parent_fl, loading it in onLazyInitView rather
 * than when the view is created.
 */
package com.jalravio.wallpaper.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseMainFragment

class ShowTicketParentFragment : BaseMainFragment() {

    companion object {

        fun newInstance(): ShowTicketParentFragment {

            val args = Bundle()

            val fragment = ShowTicketParentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The shared activity_parent layout must contain parent_fl, the container the child is
        // loaded into.
        return inflater.inflate(R.layout.activity_parent, container, false)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        // A restored child is looked up first so that a second ShowTicketFragment is not loaded on
        // top of it.
        var fragment = findChildFragment(ShowTicketFragment::class.java)
        if (fragment == null) {
            loadRootFragment(R.id.parent_fl, ShowTicketFragment.newInstance())
        }
    }
}
