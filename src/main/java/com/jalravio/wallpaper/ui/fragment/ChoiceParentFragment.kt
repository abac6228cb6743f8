/*
 * Hosts ChoiceFragment in the parent_fl container of the activity_parent layout, attaching it on
 * lazy init only if no ChoiceFragment child is already present, so a restored instance keeps its
 * existing child instead of gaining a second one.
 */
package com.jalravio.wallpaper.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseMainFragment

class ChoiceParentFragment : BaseMainFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_parent, container, false)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        if (findChildFragment(ChoiceFragment::class.java) == null) {
            loadRootFragment(R.id.parent_fl, ChoiceFragment.newInstance())
        }
    }

    companion object {
        /**
         * The arguments bundle is empty; it is set only so that arguments is non-null.
         */
        fun newInstance(): ChoiceParentFragment {
            val args = Bundle()
            val fragment = ChoiceParentFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
