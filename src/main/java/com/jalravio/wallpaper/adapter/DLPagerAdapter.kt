/*
 * Serves a fixed list of fragments to a ViewPager by position, taking each page title from titles
 * at the same index when titles are given.
 */
package com.jalravio.wallpaper.adapter

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.jalravio.wallpaper.base.BaseCompatFragment

class DLPagerAdapter(fm: FragmentManager?,
                     val fragments: List<BaseCompatFragment>,
                     val titles: List<String>? = null
) :
        FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): BaseCompatFragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * When titles is given, it must be at least as long as fragments, or this lookup throws.
     */
    override fun getPageTitle(position: Int): CharSequence? =
            if (titles != null) titles[position] else super.getPageTitle(position)
}
