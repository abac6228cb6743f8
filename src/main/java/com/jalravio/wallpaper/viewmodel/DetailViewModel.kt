/*
 * Backs the wallpaper detail screen: it owns a DetailAdapter, fetches pages of Product items from
 * JWSRepository and publishes results and one-off UI requests through MutableLiveData fields that
 * the screen observes. Taps on row buttons reach the child-click listener set up in init. It sends
 * like and star requests, hands the row to the screen for comments or sharing, or routes the
 * download button by the label it currently shows. A download first asks the repository for a URL
 * and then runs through RxDownload, which reports progress; on success it saves a marked copy to
 * productBox and tells the server. Paging state lives in page and source, which the load-more
 * callback and the fetch methods share.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.adapter.DetailAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.base.Constant
import com.jalravio.wallpaper.entity.db.Product
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.net.DLException
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.jalravio.wallpaper.ui.fragment.DetailFragment
import com.jalravio.wallpaper.util.EncryptUtils
import com.jalravio.wallpaper.util.JWToast
import com.jalravio.wallpaper.util.NetworkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import java.net.URI
import zlc.season.rxdownload3.RxDownload
import zlc.season.rxdownload3.core.Downloading
import zlc.season.rxdownload3.core.Failed
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.Succeed

/**
 * As the adapter's RequestLoadMoreListener, this class gets onLoadMoreRequested calls when the
 * list reaches its end; the repository comes in through the constructor and is used by every fetch
 * below.
 */
class DetailViewModel(internal val jwsRepository: JWSRepository) : BaseViewModel(), BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Each LiveData is created lazily on first access; the Product-typed ones carry the row that a
     * screen action concerns, and the Unit-typed navigate fields act as plain triggers.
     */
    val id: MutableLiveData<Long> by lazy { MutableLiveData<Long>() }
    val vip: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val products: MutableLiveData<List<Product>> by lazy { MutableLiveData<List<Product>>() }
    /**
     * The adapter is created once here, so the listener in init and every fetch method work on
     * this one instance and its data list.
     */
    val adapter : DetailAdapter by lazy { DetailAdapter() }
    val position : MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val status: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val comment : MutableLiveData<Product> by lazy { MutableLiveData<Product>() }
    val share : MutableLiveData<Product> by lazy { MutableLiveData<Product>() }
    val downloadPercent : MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val networkTips : MutableLiveData<Product> by lazy { MutableLiveData<Product>() }
    val setupTips : MutableLiveData<Product> by lazy { MutableLiveData<Product>() }
    val buyTips : MutableLiveData<Product> by lazy { MutableLiveData<Product>() }
    val navigateToVIP : MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    val navigateToRecharge : MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    val navigateToLogin : MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    val detailType : MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val downloadAnimationView : MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    /**
     * page is the next page number to request; the paging fetchers read it, advance it, and step
     * it back on error.
     */
    var page :Int = 1
    var type :String? = null
    var keyword :String? = null
    var categoryId :Long? = null
    /**
     * source is compared against the DetailFragment SOURCE_ constants in the download branch,
     * getProducts and onLoadMoreRequested; it holds -1 until the screen sets it.
     */
    var source = -1

    init {
        // Each tap on a child view of a row is routed by view id, and position indexes the
        // adapter's data, which is cast to Product.
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                when(view.id){
                    R.id.comment_ll->comment.value = adapter.data[position] as Product
                    R.id.zan_ll->{
                        // The login toast shows only when a user value exists and is not logged
                        // in; when userLiveData holds null, the like request is sent anyway.
                        var user = AppContext.get().userLiveData.value
                        if(user != null && !user.login){
                            showToast("请先登录")
                        }else{
                            val zanView = view.findViewById<ImageView>(R.id.zan_iv)
                            if(zanView.isSelected){
                                // The server reply supplies the new counts, and the number shown
                                // is the real count plus the invented one: zanCount "12" with
                                // inventedZanCount "30" is displayed and stored as "42".
                                jwsRepository.unZanProduct((adapter.data[position] as Product).id)
                                        .subscribeBy(
                                                onError = { zanView.isSelected = true },
                                                onNext = {
                                                    val zanCountView  = view.findViewById<TextView>(R.id.zan_count_tv)
                                                    var count  = it.zanCount?.toInt()?.let { parsed -> parsed + (it.inventedZanCount?.toInt() ?: 0) }.toString()
                                                    (adapter.data[position] as Product).apply {
                                                        // The cached Product is updated in place, so a later
                                                        // rebind of this row shows the same count and liked
                                                        // flag as the view does now.
                                                        zanCount = count
                                                        zan = "0"
                                                    }
                                                    zanCountView.text = count
                                                }
                                        )
                            }else{
                                // Liking mirrors the unlike path with zan set to "1"; if the
                                // request fails, onError resets the icon to unselected.
                                jwsRepository.zanProduct((adapter.data[position] as Product).id)
                                        .subscribeBy(
                                                onError = { zanView.isSelected = false },
                                                onNext = {
                                                    val zanCountView  = view.findViewById<TextView>(R.id.zan_count_tv)
                                                    var count  = it.zanCount?.toInt()?.let { parsed -> parsed + (it.inventedZanCount?.toInt() ?: 0) }.toString()
                                                    (adapter.data[position] as Product).apply {
                                                        zanCount = count
                                                        zan = "1"
                                                    }
                                                    zanCountView.text = count
                                                }
                                        )
                            }
                            // The selected state flips right away, before the request returns, and
                            // flips back if it fails. The displayed count is set only when onNext
                            // delivers the server's values.
                            zanView.isSelected = !zanView.isSelected
                        }
                    }
                    R.id.star_ll->{
                        // This is the same login rule as the like button, read from userLiveData
                        // twice in the condition.
                        if(null != AppContext.get().userLiveData.value && !AppContext.get().userLiveData.value!!.login){
                            showToast("请先登录")
                        }else{
                            val starView = view.findViewById<ImageView>(R.id.star_iv)
                            if(starView.isSelected){
                                // Star counts are summed the same way as likes: starCount "5" plus
                                // inventedStarCount "10" yields "15".
                                jwsRepository.unStarProduct((adapter.data[position] as Product).id)
                                        .subscribeBy(
                                                onError = { starView.isSelected = true },
                                                onNext = {

                                                    val starCountView  = view.findViewById<TextView>(R.id.star_count_tv)
                                                    var count  = it.starCount?.toInt()?.let { parsed -> parsed + (it.inventedStarCount?.toInt() ?: 0) }.toString()
                                                    (adapter.data[position] as Product).apply {
                                                        starCount = count
                                                        star = "0"
                                                    }
                                                    starCountView.text = count

                                                }
                                        )
                            }else{
                                jwsRepository.starProduct((adapter.data[position] as Product).id)
                                        .subscribeBy(
                                                onError = { starView.isSelected = false },
                                                onNext = {
                                                    val starCountView  = view.findViewById<TextView>(R.id.star_count_tv)
                                                    var count  = it.starCount?.toInt()?.let { parsed -> parsed + (it.inventedStarCount?.toInt() ?: 0) }.toString()
                                                    (adapter.data[position] as Product).apply {
                                                        starCount = count
                                                        star = "1"
                                                    }
                                                    starCountView.text = count
                                                }
                                        )
                            }
                            // As with likes, the icon flips before the reply arrives and onError
                            // puts it back.
                            starView.isSelected = !starView.isSelected
                        }
                    }
                    // Share, like comment, only hands the row's Product to the screen through
                    // LiveData.
                    R.id.share_ll->share.value = adapter.data[position] as Product
                    R.id.download_ll->{
                        // The label is read from the row's own view, so this branch depends on the
                        // adapter's binding writing one of the states checked below.
                        val text = view.findViewById<TextView>(R.id.download_tv).text
                        // The action is chosen from the label currently shown on the button, so
                        // these strings must match exactly what the adapter writes into
                        // download_tv. Any label not listed here, including the empty label, falls
                        // through to the download path.
                        if(text == "请登录"){
                            // Setting null on a Unit LiveData still notifies observers, so these
                            // navigate fields work as one-shot triggers whose value is never read.
                            navigateToLogin.value = null
                        }else if(text == "设定"){
                            setupTips.value = adapter.data[position] as Product
                        }else if(text == "即将上线"){
                            showToast("即将上线！")
                        }
                        else if(text == "开通会员"){
                            navigateToVIP.value = null
                        }else if(text == "立即购买"){
                            // buyTips holds the Product until buyProduct runs, which reads the
                            // price and the row to replace from it.
                            buyTips.value = adapter.data[position] as Product
                        }else if(text == "余额不足，去充值"){
                            navigateToRecharge.value = null
                        }else{
                            // With no network available, only a toast is shown and nothing is
                            // requested.
                            if(!NetworkUtils.isAvailable(getApplication())){
                                showToast("网络不可用，请连接网络后再试")
                            }else{
                                // Off Wi-Fi, a confirmation is asked for through networkTips
                                // before downloading, except when source is SOURCE_LOCAL, where the
                                // download starts at once.
                                if(!NetworkUtils.isWifiConnected(getApplication()) && source != DetailFragment.SOURCE_LOCAL){
                                    networkTips.value = adapter.data[position] as Product
                                }else{
                                    download(adapter.data[position] as Product)
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * The download URL is fetched first and flatMapped into an RxDownload mission; toASCIIString
     * percent-encodes any non-ASCII characters in it. Status updates are observed on the main
     * thread, so the LiveData values below can be set directly.
     */
    fun download(product : Product) {
        // Local products pass an empty file name and use videoUrl as the save path. All other
        // types are saved under VIDEO_DOWNLOAD_PATH with a name that is the MD5 of "id_title", so
        // the same product always maps to the same file name.
        jwsRepository.getProductDownloadUrl(product.id)
                .flatMap { RxDownload.create(Mission(URI.create(it.downLoadUrl).toASCIIString(),
                        if(product.type == Product.TYPE_LOCAL) "" else EncryptUtils.md5Encrypt("${product.id}_${product.title}"),
                        if(product.type == Product.TYPE_LOCAL) product.videoUrl!! else Constant.VIDEO_DOWNLOAD_PATH)) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { downloadAnimationView.value = true }
                .subscribeBy(
                        onError = {
                            it.printStackTrace()
                            downloadAnimationView.value = false
                            // The server's refusals are shown where they arrive (sanitizeJson).
                            if (it !is DLException) showToast("下载失败！")
                        },
                        onNext = {
                            when {
                                // If percent() returns "45.67", splitting at the dot keeps "45",
                                // so downloadPercent gets 45; a value with no dot is parsed whole.
                                it is Downloading -> downloadPercent.value = it.percent().split(".")[0].toInt()
                                it is Succeed -> {
                                    // keep a local copy marked as downloaded
                                    AppContext.get().productBox.put(product.copy(download = "1"))
                                    // The server is told about the download; on completion, the
                                    // cached row equal to product has its download count raised by
                                    // one, "7" to "8", without rebinding the row.
                                    jwsRepository.downloadSuccess(product.id)
                                            .subscribeBy(
                                                    onError = {},
                                                    onComplete = {
                                                        adapter.data[adapter.data.indexOf(product)]?.let { item ->
                                                            item.downloadCount = ((item.downloadCount?.toInt()?.plus(1))).toString()
                                                        }
                                                    }
                                            )
                                    // Once a download succeeds, the button label changes to "设定".
                                    // The next tap on it then goes to setupTips instead of
                                    // starting another download. A row scrolled out of view has no
                                    // label now, so it is bound again, which shows "设定".
                                    downloadAnimationView.value = false
                                    // The row is found by equality with product, and then its
                                    // label view is looked up, which is null when that row is not
                                    // on screen.
                                    val index = adapter.data.indexOf(product)
                                    val downloadTv = adapter.getViewByPosition(index, R.id.download_tv) as TextView?
                                    if (downloadTv != null) downloadTv.text = "设定" else adapter.notifyItemChanged(index)
                                }
                                // A Failed status ends the animation and shows the same toast as a
                                // stream error.
                                it is Failed -> {
                                    downloadAnimationView.value = false
                                    showToast("下载失败！")
                                }
                            }
                        }
                )
    }

    /**
     * Only id goes to the server, while the toast's price and the row to replace both come from
     * buyTips, so buyTips must hold the bought Product before this is called.
     */
    fun buyProduct(id: Long) {
        jwsRepository.buyProduct(id)
                .subscribeBy(
                        onError = {},
                        onComplete = {
                            JWToast.showWithIcon("成功扣除${buyTips.value?.price}唧币")
                            adapter.data.indexOf(buyTips.value).let { index ->
                                adapter.data[index] = buyTips.value?.copy(buy = "1")
                                // The row is replaced by a copy with buy set to "1" and then
                                // rebound, so its binding shows the bought state.
                                adapter.notifyItemChanged(index)
                            }
                        }
                )
    }

    /**
     * Each page that arrives is published as-is to products.
     */
    fun getProducts() {
        // `page++` sends the current page and then advances it, so the first request asks for page
        // 1. The onError branch steps it back so the next load-more retries the same page.
        // SOURCE_COMING_SOON sends "1", and SOURCE_CLASSIFICATION sends "2" together with type and
        // categoryId. SOURCE_SEARCH sends only the keyword, and every other source sends none of
        // these filters.
        jwsRepository.getProducts(page++, status = if(source == DetailFragment.SOURCE_COMING_SOON) "1" else if(source == DetailFragment.SOURCE_CLASSIFICATION) "2" else null, type = if(source == DetailFragment.SOURCE_CLASSIFICATION) type else null,categoryId = if(source == DetailFragment.SOURCE_CLASSIFICATION) categoryId else null,name = if(source == DetailFragment.SOURCE_SEARCH) keyword else null)
                .subscribeBy(
                        onError = {
                            page --
                            adapter.loadMoreFail()
                        },
                        onComplete = {
                            adapter.loadMoreComplete()
                        },
                        onNext = {
                            if(it.isEmpty()){
                                // An empty page turns off load-more, so the adapter stops asking
                                // for further pages.
                                adapter.isEnableLoadMore = false
                            }
                            products.setValue(it)
                        }
                )
    }



    /**
     * This follows the same paging rules as getProducts, but requests the user's collected items
     * with no filters.
     */
    fun getCollections() {
        jwsRepository.myCollect(page++)
                .subscribeBy(
                        onError = {
                            page --
                            adapter.loadMoreFail()
                        },
                        onComplete = {
                            adapter.loadMoreComplete()
                        },
                        onNext = {
                            if(it.isEmpty()){
                                adapter.isEnableLoadMore = false
                            }
                            products.setValue(it)
                        }
                )
    }



    /**
     * The same paging rules apply here, over the user's downloaded items.
     */
    fun getDownLoads() {
        jwsRepository.myDownload(page++)
                .subscribeBy(
                        onError = {
                            page --
                            adapter.loadMoreFail()
                        },
                        onComplete = {
                            adapter.loadMoreComplete()
                        },
                        onNext = {
                            if(it.isEmpty()){
                                adapter.isEnableLoadMore = false
                            }
                            products.setValue(it)
                        }
                )
    }

    /**
     * The list for one productId is fetched with page null, so page is neither read nor advanced.
     * A categoryId of 0 is sent as null, while null or any other id, such as 5, passes through
     * unchanged; status comes from the status LiveData and type from the field.
     */
    fun getProducts(id: Long) {
        jwsRepository.getProducts(page = null, categoryId = if(categoryId == null || categoryId != 0L){ categoryId } else{null}, status = status.value, type = type, productId = id)
                .subscribeBy(
                        onError = {
                            adapter.loadMoreFail()
                        },
                        onComplete = {
                            adapter.loadMoreComplete()
                        },
                        onNext = {
                            if(it.isEmpty()){
                                // Here an empty result calls loadMoreEnd with true instead of only
                                // disabling load-more.
                                adapter.loadMoreEnd(true)
                            }
                            products.setValue(it)
                        }
                )
    }

    /**
     * The details of one product are loaded and published as a one-element list, so observers of
     * products handle it like any page.
     */
    fun getDetailInfo(id : Long) {
        jwsRepository.getDetailInfo(id).subscribeBy(
                onError = {
                    adapter.loadMoreFail()
                },
                onComplete = {
                    adapter.loadMoreComplete()
                },
                onNext = {
                    products.setValue(arrayListOf(it))
                }
        )
    }


    /**
     * SOURCE_COLLECT loads more collections, and SOURCE_DOWNLOAD loads more downloads.
     * SOURCE_LOCAL switches off paging entirely, and every other source loads more products with
     * the filters chosen in getProducts.
     */
    override fun onLoadMoreRequested() {
        if(source == DetailFragment.SOURCE_COLLECT)getCollections()
        else if(source == DetailFragment.SOURCE_DOWNLOAD)getDownLoads()
        else if(source == DetailFragment.SOURCE_LOCAL)
            adapter.isEnableLoadMore = false
        else
            getProducts()
    }
}
