/*
 * Opens the detail screen and copies its intent extras into a DetailViewModel that DetailFragment
 * works from. Each intentTo overload writes a different set of extras: a single id; one product
 * with a detail type; or a product list with a position and filters, fixed to TYPE_NET. initViews
 * reads every key no matter which overload launched it, so keys that are absent fall back to
 * defaults. New intents and activity results are handed on to SocialViewModel.
 */
package com.jalravio.wallpaper.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatActivity
import com.jalravio.wallpaper.entity.db.Product
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.ui.fragment.DetailFragment
import com.jalravio.wallpaper.util.SocialViewModel
import com.jalravio.wallpaper.viewmodel.DetailViewModel
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

class DetailActivity : BaseCompatActivity() {

    lateinit var viewModel: DetailViewModel

    /**
     * These are the values for the detailType extra. TYPE_NET is what initViews uses when the
     * extra is absent.
     */
    companion object {
        //拖拽到本地数据
        const val TYPE_LOCAL = 1
        //拖拽到下载数据
        const val TYPE_DOWNLOAD = 2
        //拖拽到收藏数据
        const val TYPE_COLLECT = 3
        //全部数据
        const val TYPE_NET = 4

        /**
         * No detailType is written here, so initViews reads TYPE_NET. A null id is stored as a
         * null extra, which getLongExtra turns into -1.
         */
        fun intentTo(
            context: Context,
            id: Long? = null,
            options: Bundle? = null
        ) {
            val intent = Intent(context, DetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent, options)
        }

        /**
         * The single product is wrapped into a one-element list by initViews.
         */
        fun intentTo(
            context: Context, type: Int, product: Product? = null, options: Bundle? = null
        ) {
            val intent = Intent(context, DetailActivity::class.java)
            intent.putExtra("product", product)
            intent.putExtra("detailType", type)
            context.startActivity(intent, options)
        }

        /**
         * The list is copied into an ArrayList because putParcelableArrayListExtra needs one. A
         * null categoryId is read back as 0.
         */
        fun intentTo(
            context: Context,
            products: List<Product>,
            position: Int,
            status: String? = null,
            options: Bundle? = null,
            categoryId: Long? = null,
            type: String? = null
        ) {
            val intent = Intent(context, DetailActivity::class.java)
            intent.putParcelableArrayListExtra("products", ArrayList(products))
            intent.putExtra("position", position)
            intent.putExtra("status", status)
            intent.putExtra("categoryId", categoryId)
            intent.putExtra("type", type)
            intent.putExtra("detailType", TYPE_NET)
            context.startActivity(intent, options)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_parent)
        viewModel = obtainViewModel(DetailViewModel::class.java).also { vm ->
            vm.id.value = intent.getLongExtra("id", -1)
            // If a products list is also present, the next step replaces this one-item list with
            // it.
            intent.getParcelableExtra<Product>("product")?.let {
                vm.products.value = mutableListOf(it)
            }
            intent.getParcelableArrayListExtra<Product>("products")?.let {
                vm.products.value = it
            }
            // Absent for id-only launches, so those default to TYPE_NET.
            vm.detailType.value = intent.getIntExtra("detailType", TYPE_NET)
            vm.position.value = intent.getIntExtra("position", 0)
            vm.status.value = intent.getStringExtra("status")
            vm.categoryId = intent.getLongExtra("categoryId", 0)
            vm.type = intent.getStringExtra("type")
        }
        // This check is skipped when the fragment already exists after recreation, so a second
        // root fragment is never stacked on the restored one.
        if (findFragment(DetailFragment::class.java) == null) {
            loadRootFragment(R.id.parent_fl, DetailFragment.newInstance())
            //Fragment 的共享元素转场动画延迟调用
            supportPostponeEnterTransition()
        }
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Forwards the intent so SocialViewModel can see results delivered to this already-running
        // activity.
        SocialViewModel.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        SocialViewModel.onActivityResult(requestCode, resultCode, data)
    }
}
