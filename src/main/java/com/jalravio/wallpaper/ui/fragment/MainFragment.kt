/*
 * Hosts the three bottom-tab screens and switches between them by showing and hiding rather than
 * replacing them. The instances live in MainViewModel.fragments, indexed 0 to 2 by tab. After
 * recreation, the children already attached are written back into that array so tab switching acts
 * on them. The fragment is registered with RxBus while alive and can be told to jump back to the
 * first tab.
 */
package com.jalravio.wallpaper.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hwangjr.rxbus.RxBus
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.base.BaseMainFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.viewmodel.MainViewModel
import com.roughike.bottombar.BottomBar

class MainFragment : BaseCompatFragment(), BaseMainFragment.OnBackToFirstListener {

    companion object {
        fun newInstance(): MainFragment {
            val args = Bundle()
            val fragment = MainFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewModel: MainViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun initViews(savedInstanceState: Bundle?) {

        // Paired with the unregister call in onDestroy.
        RxBus.get().register(this)

        val model = obtainViewModel(MainViewModel::class.java)

        // A found ChoiceFragment means the child fragments already exist, so they are reused
        // rather than added a second time.
        var choiceFragment = findChildFragment(ChoiceFragment::class.java)
        if (choiceFragment == null) {
            // Adds every entry of model.fragments to main_container and shows index 0 while the
            // rest stay hidden.
            loadMultipleRootFragment(R.id.main_container, 0, *model.fragments)
        } else {
            model.fragments[0] = choiceFragment
            // The !! assumes the other two children exist whenever ChoiceFragment does; if one is
            // missing, this throws.
            model.fragments[1] = findChildFragment(ClassificationFragment::class.java)!!
            model.fragments[2] = findChildFragment(MineParentFragment::class.java)!!
        }

        requireView().findViewById<BottomBar>(R.id.bottomBar)
            .setOnTabSelectListener { tabId ->
                val position = when (tabId) {
                    // Any tab id other than the three listed falls back to position 0.
                    R.id.action_choice -> 0
                    R.id.action_classify -> 1
                    R.id.action_mine -> 2
                    else -> 0
                }
                // Relies on the array holding the attached instances, which both branches above
                // guarantee.
                showHideFragment(model.fragments[position])
            }

        requireView().findViewById<BottomBar>(R.id.bottomBar)
                .setOnTabReselectListener {
                }

        // Runs on every initViews, including after recreation.
        model.getLocalVideo()

        viewModel = model
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle) {
        super.onFragmentResult(requestCode, resultCode, data)
    }

    override fun onBackToFirstFragment() {
        // Called through OnBackToFirstListener; it only moves the bottom bar to its first tab.
        requireView().findViewById<BottomBar>(R.id.bottomBar)
            .selectTabAtPosition(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this)
    }
}
