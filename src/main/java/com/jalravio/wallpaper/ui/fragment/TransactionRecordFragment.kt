/*
 * Hosts the transaction-record screen: a toolbar, a TabLayout and a ViewPager whose pages and
 * titles come from TransactionRecordViewModel's fragments and titles. initViews builds the
 * DLPagerAdapter on the view model, links the tabs to the pager and then sets the adapter.
 * onCreateView wraps the inflated layout for swipe-back. setTabMargins is a separate helper that
 * reaches into each tab view by reflection to clear its padding and give it equal left and right
 * margins.
 */
package com.jalravio.wallpaper.ui.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.adapter.DLPagerAdapter
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.util.DensityUtils
import com.jalravio.wallpaper.viewmodel.TransactionRecordViewModel
import kotlinx.android.synthetic.main.fragment_transaction_record.*

class TransactionRecordFragment : BaseCompatFragment() {
    private lateinit var viewModel: TransactionRecordViewModel

    override fun initViews(savedInstanceState: Bundle?) {
        setSwipeBackEnable(true)
        viewModel = obtainViewModel(TransactionRecordViewModel::class.java).apply {
            // Using childFragmentManager makes this fragment, not the activity, the owner of the
            // page fragments.
            adapter = DLPagerAdapter(
                childFragmentManager,
                fragments,
                titles
            )
        }
        setupToolBar(title = "唧币记录")
        transaction_record_tl.setupWithViewPager(transaction_record_vp)
        transaction_record_vp.adapter = viewModel.adapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_transaction_record, container, false)
        return attachToSwipeBack(view)
    }

    companion object {
        fun newInstance() =
            TransactionRecordFragment().apply {
                // This screen reads no arguments, so an empty Bundle is set.
                arguments = Bundle()
            }
    }

    /**
     * 通过反射获取到TabLayout中的属性，可以修改TabLayout的一些属性
     *
     * @param tabLayout
     */
    fun setTabMargins(tabLayout: TabLayout) {
        //在post方法里设置间距
        tabLayout.post {
            // Only the missing-field and access exceptions are caught here; any other exception
            // thrown inside the posted block is not.
            try {
                //tabLayout的第一个子View即mTabStrip
                val mTabStrip = tabLayout.getChildAt(0) as LinearLayout

                val childCount = mTabStrip.childCount
                for (i in 0 until childCount) {
                    val tabView = mTabStrip.getChildAt(i)

                    //拿到tabView的mTextView属性
                    val mTextViewField = tabView.javaClass.getDeclaredField("mTextView")
                    // getDeclaredField looks only at the tab view's exact class, not its
                    // superclasses, and the private field must be made accessible before get can
                    // read it.
                    mTextViewField.isAccessible = true

                    val mTextView = mTextViewField.get(tabView) as TextView

                    // With padding cleared, the margins set below become the only spacing around
                    // each tab.
                    tabView.setPadding(0, 0, 0, 0)

                    //测量mTextView的宽度
                    var width = mTextView.width
                    if (width == 0) {
                        // measure(0, 0) passes UNSPECIFIED specs, which gives the text's natural
                        // width when it has not been laid out yet.
                        mTextView.measure(0, 0)
                        width = mTextView.measuredWidth
                    }

                    //设置tab左右间距：有context时为屏幕宽度，否则为270减去文字宽度
                    val params = tabView.layoutParams as LinearLayout.LayoutParams
                    // Worked case without a context: a text width of 100 gives 270 - 100 = 170 px
                    // on each side.
                    val margin = context?.let {
                        DensityUtils.getScreenWidth(it)
                    } ?: 270 - width
                    params.leftMargin = margin
                    params.rightMargin = margin
                    tabView.layoutParams = params

                    tabView.invalidate()
                }

            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }
}
