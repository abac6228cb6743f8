package com.jalravio.wallpaper.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.R
import me.yokeyword.fragmentation_swipeback.SwipeBackFragment

/**
 * Base of every fragment: [initViews] runs from onViewCreated, once per created view, so the view
 * and synthetic views exist there and it runs before the first onSupportVisible. [mActivity] is the
 * hosting activity, set in onAttach.
 */
abstract class BaseCompatFragment : SwipeBackFragment() {

    lateinit var mActivity: BaseCompatActivity

    /** The loading overlay (R.layout.layout_loading) while shown over the activity's content. */
    private var loadingView: View? = null

    /**
     * When the host is not a BaseCompatActivity, mActivity stays unset and reading it throws
     * UninitializedPropertyAccessException.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        (context as? BaseCompatActivity)?.let { mActivity = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(savedInstanceState)
    }

    abstract fun initViews(savedInstanceState: Bundle?)

    /** The fragment's view; throws when there is none (before onCreateView or after onDestroyView). */
    fun requireView(): View =
        view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

    /** Shows a loading overlay over the whole activity content; it swallows touches until dismissed. */
    fun showLoading() {
        // A second call while the overlay is shown does nothing, so only one overlay is ever
        // added.
        if (loadingView != null) return
        // Without an activity or content view, nothing is shown.
        val content = activity?.findViewById<ViewGroup>(android.R.id.content) ?: return
        // Inflated against the content view only for its layout params, then added by hand.
        loadingView = LayoutInflater.from(content.context).inflate(R.layout.layout_loading, content, false).apply {
            isClickable = true
            content.addView(this)
        }
    }

    fun dismissLoading() {
        loadingView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        loadingView = null
    }

    override fun onDestroyView() {
        // Removed here so the overlay never outlives the fragment's view.
        dismissLoading()
        super.onDestroyView()
    }
}
