package com.jalravio.wallpaper

import android.graphics.Bitmap
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalravio.wallpaper.adapter.ProductAdapter
import com.jalravio.wallpaper.entity.db.Product
import com.jalravio.wallpaper.entity.db.Product_
import com.jalravio.wallpaper.ui.activity.MainActivity
import com.jalravio.wallpaper.ui.activity.SearchActivity
import com.jalravio.wallpaper.ui.fragment.ChoiceFragment
import com.jalravio.wallpaper.ui.fragment.ClassificationFragment
import com.jalravio.wallpaper.ui.fragment.ComingSoonFragment
import com.jalravio.wallpaper.ui.fragment.DetailFragment
import com.jalravio.wallpaper.ui.fragment.LocalFragment
import com.jalravio.wallpaper.ui.fragment.MineFragment
import com.jalravio.wallpaper.ui.fragment.SearchFragment
import com.jalravio.wallpaper.ui.fragment.SearchResultFragment
import com.jalravio.wallpaper.ui.fragment.SubClassificationChildFragment
import com.jalravio.wallpaper.ui.fragment.SubClassificationFragment
import com.jalravio.wallpaper.widget.TagGroupView
import com.sun.net.httpserver.HttpServer
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL

/** Browsing (issue 4): each screen reached from the app's start by taps, against the stand-in server. */
class BrowseTest : AppTest() {

    /**
     * Each list here is expected to use a BaseQuickAdapter; any other adapter makes this cast
     * throw ClassCastException.
     */
    private val RecyclerView.quick get() = adapter as BaseQuickAdapter<*, *>
    /**
     * Treats every data item as a Product and gives ids in the order the list holds them, without
     * header or footer.
     */
    private val RecyclerView.ids get() = quick.data.map { (it as Product).id }

    /** The bound row of this data position, scrolled into view. */
    private fun RecyclerView.row(position: Int): View {
        // Adapter positions count header views first, so in a list with one banner header data
        // position 0 is adapter position 1; position -1 therefore reaches the header itself and
        // data.size reaches the load-more footer.
        val at = position + quick.headerLayoutCount
        // Scrolling and then passing time lets the layout bind the holder; without it an
        // off-screen row has no holder and the !! below throws.
        scrollToPosition(at)
        phone.pass(100)
        return findViewHolderForAdapterPosition(at)!!.itemView
    }

    /**
     * The 300 ms after the click let the resulting fragment transaction and any load start before
     * the caller checks.
     */
    private fun RecyclerView.tap(position: Int) {
        row(position).performClick()
        phone.pass(300)
    }

    /** Scrolls to the end so the load-more footer asks for the next page; waits for `size` items. */
    private fun RecyclerView.loadMore(size: Int) {
        // The last adapter item is the load-more footer, and binding it makes the adapter ask for
        // the next page; waitFor then needs exactly size items, so a page of a different length
        // fails after the timeout.
        scrollToPosition(quick.itemCount - 1)
        waitFor { quick.data.size == size }
    }

    /** The categories tab's grid, once it holds the six categories. */
    private fun MainActivity.categoryGrid(): RecyclerView {
        // Switches to the categories tab before looking up its fragment, which only then is added
        // and shown.
        tab(R.id.action_classify)
        val grid = opened<ClassificationFragment>().rv(R.id.classify_rv)
        waitFor { grid.quick.data.size == 6 }
        return grid
    }

    /**
     * Taps the banner page with the given index as a user would.
     */
    private fun Banner.tap(page: Int) {
        // Auto play is stopped so the pager does not move between setCurrentItem and the click.
        stopAutoPlay()
        val pager = getChildAt(0) as ViewPager
        // Waits until the pager's adapter has more than page pages; a missing adapter counts as
        // zero.
        waitFor { pager.adapter?.count ?: 0 > page }
        pager.setCurrentItem(page, false)
        phone.pass(100)
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }.performClick()
        phone.pass(300)
    }

    /**
     * Needs the fragment's view to exist; before onCreateView the !! throws.
     */
    private fun Fragment.rv(id: Int) = view!!.findViewById<RecyclerView>(id)

    /**
     * Assumes every child of the tag group is a TextView; first throws if no tag has exactly this
     * text.
     */
    private fun View.tapTag(text: String) {
        (this as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) as TextView }.first { it.text == text }.performClick() }
        phone.pass(300)
    }

    private fun View.tags() = (this as ViewGroup).let { g -> (0 until g.childCount).map { (g.getChildAt(it) as TextView).text.toString() } }

    /**
     * Waits with waitFor's default timeout, then returns the shown fragment of type T, searching
     * child fragments too.
     */
    private inline fun <reified T : Fragment> MainActivity.opened(): T {
        waitFor { shown<T>() != null }
        return shown()!!
    }

    private fun MainActivity.tab(id: Int) {
        findViewById<View>(id).performClick()
        phone.pass(200)
    }

    private fun ids(vararg i: Int) = i.map { 100001L + it }

    /**
     * Pages arrive as 20, 20 and 5 items, so after 45 the load-more turns off; a pull-down goes
     * back to 20 items with load-more on again.
     */
    @Test
    fun theFeaturedFeedPagesRefreshesOpensDetailAtTheTappedItemAndComesBackToAPosition() {
        val main = main()
        val choice = main.opened<ChoiceFragment>()
        val list = choice.rv(R.id.choice_rv)
        waitFor { list.quick.data.size == 20 }
        waitFor { choice.view!!.findViewById<TextView>(R.id.search_tv).hint == "极光|樱花|星河" }
        // The banner lives in the adapter's single header, reached with row(-1).
        assertTrue(list.quick.getHeaderLayoutCount() == 1 && list.row(-1).findViewById<Banner>(R.id.banner) != null)
        assertEquals(listOf("免费", "10唧币", "VIP", "20唧币"), (0..3).map { list.row(it).findViewById<TextView>(R.id.label).text })
        list.loadMore(40)
        list.loadMore(45)
        // Scrolling to the end once more must find load-more already turned off rather than asking
        // for a fourth page.
        list.scrollToPosition(list.quick.itemCount - 1)
        waitFor { !list.quick.isEnableLoadMore }
        assertEquals(ids(*IntArray(45) { it }), list.ids)

        pullDown(choice.view!!.findViewById(R.id.refresh_srl))
        waitFor { list.quick.data.size == 20 && list.quick.isEnableLoadMore }
        list.loadMore(40)

        // With 40 items loaded, tapping data position 23 must pass source 1, position 23, page 3
        // and the whole loaded list to the detail screen.
        list.tap(23)
        val args = main.opened<DetailFragment>().arguments!!
        assertEquals(listOf(1, 23, 3), listOf("source", "position", "page").map { args.getInt(it) })
        assertEquals(list.ids, args.getParcelableArrayList<Product>("product")!!.map { it.id })

        // Scrolling to the top before going back means the position checked afterwards comes from
        // the detail screen, not from where the list was left.
        list.scrollToPosition(0)
        main.onBackPressed()
        phone.pass(300)
        assertNull(main.shown<DetailFragment>())
        val shown = (list.layoutManager as LinearLayoutManager).let { it.findFirstVisibleItemPosition()..it.findLastVisibleItemPosition() }
        // Adapter position 24 is data item 23 after the header, so the list must come back showing
        // the tapped item and not its top.
        assertTrue("$shown", 24 in shown && 1 !in shown)
        // After coming back, paging still continues from 40 to 45.
        list.loadMore(45)
    }

    /** A pull on the list: Robolectric draws no frames, so the call the spinner makes at the end of its animation is made here. */
    private fun pullDown(view: SwipeRefreshLayout) =
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(view) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /** The sub-category's three lists (free, VIP, coins), once each holds its products. */
    private fun SubClassificationFragment.lists(): List<RecyclerView> {
        // The lists are looked up again on every call because the child fragments may be added
        // after the first look.
        fun lists() = childFragmentManager.fragments.filterIsInstance<SubClassificationChildFragment>().map { it.rv(R.id.sub_class_rv) }
        // Ready once all three lists exist, each holds data and the first has finished paging.
        waitFor { lists().size == 3 && lists().all { it.quick.data.isNotEmpty() } && !lists()[0].quick.isEnableLoadMore }
        return lists()
    }

    @Test
    fun bannersOfTypeOneOpenTheirCategorysListAndTypeTwoTheProductsDetail() {
        val main = main()
        val banner = main.opened<ChoiceFragment>().rv(R.id.choice_rv).row(-1).findViewById<Banner>(R.id.banner)
        // Banner page 2 is of type 1 and opens the sub-category whose free list holds ids(0, 20,
        // 40); page 0 is of type 2 and opens product 100001's detail.
        banner.tap(2)
        assertEquals(ids(0, 20, 40), main.opened<SubClassificationFragment>().lists()[0].ids)
        main.onBackPressed()
        phone.pass(300)
        banner.tap(0)
        assertEquals(100001L, main.opened<DetailFragment>().arguments!!.getLong("id"))
    }

    @Test
    fun theCategoriesTabShowsItsBannerAndGridAndOpensComingSoonOrASubCategory() {
        val main = main()
        val grid = main.categoryGrid()
        val spans = (grid.layoutManager as GridLayoutManager).spanSizeLookup
        // Position 0 is the banner header, spanning both columns; the categories then follow a
        // wide, narrow, narrow pattern.
        assertEquals(listOf(2, 2, 1, 1, 2, 1, 1), (0..6).map { spans.getSpanSize(it) })
        val banner = grid.row(-1).findViewById<Banner>(R.id.banner)
        // On this tab banner page 0 opens product 100014 and page 1 opens category 4.
        banner.tap(0)
        assertEquals(100014L, main.opened<DetailFragment>().arguments!!.getLong("id"))
        main.onBackPressed()
        phone.pass(300)
        banner.tap(1)
        assertEquals(4L, main.opened<SubClassificationFragment>().arguments!!.getLong("categoryId"))
        main.onBackPressed()
        phone.pass(300)

        // The first grid cell opens the coming-soon list and the second opens category 2 with its
        // title.
        grid.tap(0)
        main.opened<ComingSoonFragment>()
        main.onBackPressed()
        phone.pass(300)
        grid.tap(1)
        val sub = main.opened<SubClassificationFragment>()
        assertEquals(listOf("风景", 2L), listOf(sub.arguments!!.getString("title"), sub.arguments!!.getLong("categoryId")))
    }

    @Test
    fun aSubCategoryListsItsFreeVipAndCoinProductsInTabsAndOpensDetailWithTheCategory() {
        val main = main()
        val grid = main.categoryGrid()
        grid.tap(1)
        val sub = main.opened<SubClassificationFragment>()
        val tabs = sub.view!!.findViewById<TabLayout>(R.id.sub_class_tl)
        waitFor { tabs.tabCount == 3 }
        assertEquals(listOf("免费", "VIP", "唧币"), (0..2).map { tabs.getTabAt(it)!!.text })
        val lists = sub.lists()
        // category 2 holds every fifth product; the free tab shows no VIP item
        assertEquals(listOf(ids(0, 20, 40), ids(30), ids(5, 15, 25, 35)), lists.map { it.ids })
        // Each tab holds a single product type: 0 on the free tab, 5 on VIP, 1 on coins.
        assertEquals(listOf(0, 5, 1), lists.map { l -> l.quick.data.map { (it as Product).type }.distinct().single() })

        lists[0].tap(1)
        val args = main.opened<DetailFragment>().arguments!!
        // Opening from a sub-category passes source 3 and the category's id.
        assertEquals(listOf(3, 1, 3), listOf("source", "position", "page").map { args.getInt(it) })
        assertEquals("2" to 2L, args.getString("type") to args.getLong("categoryId"))
        main.onBackPressed()
        phone.pass(300)
        // Coming back from the detail screen leaves all three lists as they were, without a reload
        // adding duplicates.
        assertEquals(listOf(ids(0, 20, 40), ids(30), ids(5, 15, 25, 35)), lists.map { it.ids })
    }

    @Test
    fun comingSoonListsTheProductsOfStatusOneAndOpensTheirDetail() {
        val main = main()
        val grid = main.categoryGrid()
        grid.tap(0)
        val list = main.opened<ComingSoonFragment>().rv(R.id.come_soon_rv)
        // Four products, one page, after which load-more is off.
        waitFor { list.quick.data.size == 4 && !list.quick.isEnableLoadMore }
        assertEquals(ids(10, 21, 32, 43), list.ids)
        assertEquals("即将上线", list.row(0).findViewById<TextView>(R.id.label).text)
        list.tap(2)
        val args = main.opened<DetailFragment>().arguments!!
        // Opening from the coming-soon list passes source 2 and the tapped position.
        assertEquals(listOf(2, 2), listOf("source", "position").map { args.getInt(it) })
    }

    @Test
    fun searchRecordsEachKeywordOnceNewestFirstAndShowsTheProductsByName() {
        main().opened<ChoiceFragment>().view!!.findViewById<View>(R.id.search_ll).performClick()
        // Tapping the search bar starts SearchActivity; passUntil gives it up to 1000 ms to
        // appear.
        val activity = phone.passUntil(SearchActivity::class.java, 1000) as SearchActivity
        waitFor { activity.shown<SearchFragment>() != null }
        val search = activity.shown<SearchFragment>()!!.view!!
        val history = search.findViewById<TagGroupView>(R.id.history_tag)
        val hot = search.findViewById<TagGroupView>(R.id.hot_tag)
        // Clearing first makes the history start empty whatever an earlier search left.
        search.findViewById<View>(R.id.clear_tv).performClick()
        waitFor { hot.tags() == listOf("海浪", "雪山", "霓虹", "森林", "晨曦", "萌宠") && history.tags().isEmpty() }

        // Waits for the result fragment for this keyword, returns to the search screen and gives
        // the ids the results showed.
        fun results(keyword: String): List<Long> {
            waitFor { activity.shown<SearchResultFragment>()?.arguments?.getString("keyword") == keyword }
            val list = activity.shown<SearchResultFragment>()!!.rv(R.id.search_rv)
            waitFor { list.quick.data.isNotEmpty() && !list.quick.isEnableLoadMore }
            activity.onBackPressed()
            phone.pass(300)
            return list.ids
        }
        search.findViewById<TextView>(R.id.search_tv).text = "极光"
        // With text entered the cancel button reads as a search button, and tapping it searches.
        search.findViewById<TextView>(R.id.cancel_tv).apply { assertEquals("搜索", text) }.performClick()
        assertEquals(ids(0, 1, 2), results("极光"))
        hot.tapTag("海浪")
        assertEquals(ids(9, 10, 11), results("海浪"))
        // Searching an already recorded keyword again must not add a second tag for it.
        history.tapTag("极光")
        results("极光")
        assertEquals(listOf("海浪", "极光"), history.tags())

        search.findViewById<View>(R.id.clear_tv).performClick()
        phone.pass(100)
        assertEquals(emptyList<String>(), history.tags())
        // Text of spaces only counts as empty: a toast appears and no result fragment opens.
        search.findViewById<TextView>(R.id.search_tv).text = "  "
        search.findViewById<View>(R.id.cancel_tv).performClick()
        phone.pass(300)
        assertEquals("搜索内容不能为空", lastToast())
        assertNull(activity.shown<SearchResultFragment>())
    }

    private fun localList(videos: Int): Pair<MainActivity, RecyclerView> {
        // A logged-in user is created first, and the wait makes sure the box holds exactly the
        // expected number of local products before the Mine tab opens.
        login()
        val main = main()
        waitFor { app.productBox.query().equal(Product_.local, "1").build().find().size == videos }
        main.tab(R.id.action_mine)
        main.opened<MineFragment>().view!!.findViewById<View>(R.id.local_ll).performClick()
        return main to main.opened<LocalFragment>().rv(R.id.local_rv)
    }

    @Test
    fun theDevicesMp4VideosBecomeLocalProductsWithThumbnailsListedUnderMine() {
        // Of three device rows, the .3gp file is expected to be left out; broken.mp4 throws when
        // its frame is read and still becomes a product, with an empty thumbnail.
        mediaStore("/sdcard/DCIM/sea.mp4", "/sdcard/DCIM/clip.3gp", "/sdcard/DCIM/broken.mp4")
        ShadowMediaMetadataRetriever.addFrame("/sdcard/DCIM/sea.mp4", 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/sdcard/DCIM/broken.mp4"), IllegalArgumentException("unreadable"))
        val (_, list) = localList(2)
        waitFor { list.quick.data.size == 2 }
        val (video, broken) = list.quick.data.map { it as Product }
        // A local product takes the file name without extension as title, the path as videoUrl,
        // local "1" and type 4.
        assertEquals(listOf("sea", "/sdcard/DCIM/sea.mp4", "1", 4), listOf(video.title, video.videoUrl, video.local, video.type))
        assertTrue(File(video.thumb).length() > 0)
        assertEquals("broken" to 0L, broken.title to File(broken.thumb).length())
        // The box holds the same two products in the same order as the list.
        assertEquals(listOf(video, broken), app.productBox.query().equal(Product_.local, "1").build().find())
        assertEquals("本地", list.row(0).findViewById<TextView>(R.id.label).text)
    }

    @Test
    fun withoutLocalVideosTheListShowsTheEmptyViewWhoseRefreshLooksAgain() {
        mediaStore()
        val (main, list) = localList(0)
        val empty = list.quick.emptyView
        phone.pass(300)
        assertTrue(empty.isShown)
        // Refreshing finds no videos again, so the empty view stays; its back button closes the
        // local list.
        empty.findViewById<View>(R.id.empty_refresh_tv).performClick()
        phone.pass(300)
        assertTrue(empty.isShown)
        empty.findViewById<View>(R.id.empty_back_tv).performClick()
        phone.pass(300)
        assertNull(main.shown<LocalFragment>())
    }

    /** A loopback relay to the backend that answers 500 while `down`: the network failing mid-list. */
    private class Relay(target: String) {
        var down = false
        /**
         * Port 0 lets the system pick a free loopback port.
         */
        val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val reply = if (down) null else (URL(target + ex.requestURI.path.drop(1)).openConnection() as HttpURLConnection).run {
                    doOutput = true
                    setRequestProperty("Content-Type", ex.requestHeaders.getFirst("Content-Type"))
                    outputStream.use { ex.requestBody.copyTo(it) }
                    inputStream.readBytes()
                }
                // A length of -1 sends the 500 reply with no body.
                ex.sendResponseHeaders(if (reply == null) 500 else 200, reply?.size?.toLong() ?: -1)
                reply?.let { ex.responseBody.write(it) }
                ex.close()
            }
            start()
        }
    }

    @Test
    fun aFailedLoadMoreShowsTheFailureAndItsRetryFetchesTheSamePage() {
        // The relay targets the server's root so the app's own index.php/Api/ path passes through
        // it unchanged.
        val relay = Relay(server.baseUrl().replace("index.php/Api/", ""))
        System.setProperty("jws.api.url", "http://127.0.0.1:${relay.http.address.port}/index.php/Api/")
        try {
            val list = main().opened<ChoiceFragment>().rv(R.id.choice_rv)
            waitFor { list.quick.data.size == 20 }
            // Going down only after the first page makes the second page's request fail.
            relay.down = true
            list.scrollToPosition(list.quick.itemCount - 1)
            // Position data.size is the footer, one past the last data item.
            val footer = { list.row(list.quick.data.size) as TextView }
            waitFor { footer().text == "加载失败，点击重试" }
            relay.down = false
            // The retry asks for the same second page, so the list grows to 40 in order with no
            // gap or repeat.
            footer().performClick()
            waitFor { list.quick.data.size == 40 }
            assertEquals(ids(*IntArray(40) { it }), list.ids)
        } finally {
            // Restores the backend address and stops the relay even when an assertion fails.
            System.setProperty("jws.api.url", server.baseUrl())
            relay.http.stop(0)
        }
    }
}
