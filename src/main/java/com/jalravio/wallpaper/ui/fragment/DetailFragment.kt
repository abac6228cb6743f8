/*
 * Shows products one page at a time in a snapping RecyclerView and plays the video of the page the
 * user settles on. It also turns DetailViewModel events into dialogs, navigation and wallpaper
 * changes. newInstance packs either a product list with its paging and search context, or a single
 * id, into the arguments. initViews copies those into the view model, observes its LiveData
 * fields, wires up the list and sets the id last. Share, download, buy and set-as-wallpaper flows
 * each start when the view model posts a product to the matching field. On leaving, the loaded
 * data and visible position are posted over RxBus, and video players are paused or released as the
 * fragment pauses or loses its view.
 */
package com.jalravio.wallpaper.ui.fragment

import android.arch.lifecycle.Observer
import android.app.WallpaperManager
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.hwangjr.rxbus.RxBus
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.base.Constant
import com.jalravio.wallpaper.entity.ShareInfo
import com.jalravio.wallpaper.entity.ThirdInfo
import com.jalravio.wallpaper.entity.db.Product
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.ui.activity.LoginActivity
import com.jalravio.wallpaper.util.CommonUtils
import com.jalravio.wallpaper.util.EncryptUtils
import com.jalravio.wallpaper.util.GlideApp
import com.jalravio.wallpaper.util.NetworkUtils
import com.jalravio.wallpaper.util.SocialCallback
import com.jalravio.wallpaper.util.SocialViewModel
import com.jalravio.wallpaper.viewmodel.DetailViewModel
import com.jalravio.wallpaper.widget.EmptyControlVideoView
import com.jalravio.wallpaper.widget.VideoLiveWallpaper
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import java.io.File
import java.util.concurrent.TimeUnit

class DetailFragment : BaseCompatFragment() {

    /**
     * The SOURCE_ codes record which list opened this screen; initViews copies the code into
     * viewModel.source, and only SOURCE_LOCAL is tested here, to skip the non-WiFi dialog.
     */
    companion object {

        const val SOURCE_CHOICE = 1
        const val SOURCE_COMING_SOON = 2
        const val SOURCE_CLASSIFICATION = 3
        const val SOURCE_SEARCH = 4
        const val SOURCE_LOCAL = 5
        const val SOURCE_COLLECT = 6
        const val SOURCE_DOWNLOAD = 7

        /**
         * Builds the list form of the fragment; null defaults are replaced before storing, so
         * position becomes 0, page becomes 1 and categoryId becomes 0, while null type and keyword
         * are stored as null.
         */
        fun newInstance(
                source: Int,
                products: List<Product>? = ArrayList(),
                position: Int? = null,
                page: Int? = null,
                type: String? = null,
                keyword: String? = null,
                categoryId: Long? = null): DetailFragment {
            val args = Bundle()
            args.putInt("source", source)
            // The list is copied into a new ArrayList because putParcelableArrayList takes an
            // ArrayList, not a List.
            args.putParcelableArrayList("product", ArrayList(products))
            args.putInt("position", position ?: 0)
            args.putInt("page", page ?: 1)
            args.putString("type", type)
            args.putString("keyword", keyword)
            args.putLong("categoryId", categoryId ?: 0)
            val fragment = DetailFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Builds the single-item form; only "id" is stored, so initViews reads no products,
         * position 0, page 1 and source 0 from the defaults.
         */
        fun newInstance(id: Long? = null): DetailFragment {
            val args = Bundle()
            // A null id is stored as -1, which the id observer in initViews treats as nothing to
            // fetch; for example, newInstance(42) leads to getDetailInfo(42).
            args.putLong("id", id ?: -1)
            val fragment = DetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created in initViews and used to send share requests and receive their SocialCallback
     * results.
     */
    private lateinit var socialViewModel: SocialViewModel
    /**
     * Assigned only at the end of initViews from a local of the same name; onSupportVisible and
     * onBackPressedSupport read it, so they depend on initViews having run.
     */
    private lateinit var viewModel: DetailViewModel
    /** The pending check of the page a scroll settled on; a newer scroll or the view's end cancels it. */
    private var pageCheck: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail, container, false)
    }

    /**
     * Order matters here: argument values are set on the view model, then observers are
     * registered, then the RecyclerView is configured, and the id is assigned last.
     */
    override fun initViews(savedInstanceState: Bundle?) {

        // Applied through GSYVideoType's static setter before the adapter is attached, so it is in
        // place before any page's player is bound.
        GSYVideoType.setShowType(-4)

        socialViewModel = obtainViewModel(SocialViewModel::class.java)
        val viewModel = obtainViewModel(DetailViewModel::class.java)
        // getParcelableArrayList gives null when the id form was used; the products observer then
        // does nothing.
        viewModel.products.value = arguments?.getParcelableArrayList("product")
        viewModel.position.value = arguments?.getInt("position", 0)
        // getInt and getLong return 0 for a missing key and 1 for page, so with the id form source
        // becomes 0 and categoryId 0; getString returns null, so type and keyword keep their view
        // model values.
        arguments?.getInt("page", 1)?.let { viewModel.page = it }
        arguments?.getInt("source")?.let { viewModel.source = it }
        arguments?.getString("type")?.let { viewModel.type = it }
        arguments?.getString("keyword")?.let { viewModel.keyword = it }
        arguments?.getLong("categoryId")?.let { viewModel.categoryId = it }
        // The view model is passed as the load-more listener, so the adapter asks it for the next
        // page when the list reaches its end.
        viewModel.adapter.setOnLoadMoreListener(viewModel, view!!.findViewById(R.id.detail_rv))
        // Each non-null value is appended with addData rather than replacing the adapter's data,
        // so every posted list is added to the end.
        viewModel.products.observe(this, Observer { products -> products?.let { viewModel.adapter.addData(it) } })
        // Scrolls straight to the given index without animation; with the list form this is the
        // item that was tapped in the previous list.
        viewModel.position.observe(this, Observer { position -> position?.let { view!!.findViewById<RecyclerView>(R.id.detail_rv).scrollToPosition(it) } })
        // Any id other than null and -1 loads that product's details; the list form never stores
        // "id", so getLong at the end of initViews gives -1 and nothing is fetched.
        viewModel.id.observe(this, Observer { id ->
            if (id != null && id != -1L) viewModel.getDetailInfo(id)
        })
        // Opens comments for the posted product, passing its id and title to CommentFragment.
        viewModel.comment.observe(this, Observer { product ->
            product?.let {
                start(CommentFragment.newInstance(product.id, product.title))
            }
        })
        // A posted product opens the share sheet; the chosen type picks the target, and each
        // target reports back through a SocialCallback that shows a success, error (with the
        // message) or cancel toast via the view model.
        viewModel.share.observe(this, Observer { product ->
            product?.let {
                BottomDialogShareFragment.Builder
                        .onShare(object : BottomDialogShareFragment.ShareCallback {
                            override fun share(dialog: BottomDialogShareFragment, type: Int) {
                                // Types 2 and 3 call shareToWechat and differ only in the Boolean
                                // first argument (false, then true); 4 calls shareToSina; 5 and 1
                                // call shareToQQ with QZone and QQ info; any other type does
                                // nothing.
                                when (type) {
                                    // Glide first downloads the thumbnail to a local file, because
                                    // the WeChat share info takes a file path rather than the
                                    // thumbnail URL.
                                    2 -> GlideApp.with(this@DetailFragment)
                                            .asFile()
                                            .load(product.thumb)
                                            .into(object : SimpleTarget<File>() {
                                                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                                                    socialViewModel.shareToWechat(ShareInfo.createWebPageInfoToWeChat(
                                                            false,
                                                            "http://www.wallpaper-share.example/share/index.html?id=${product.id}",
                                                            resource.path,
                                                            "我在乐动壁纸发现了一个可以当桌面的视频，快来看啊！",
                                                            product.title
                                                    ), object : SocialCallback {
                                                        override fun socialSuccess(info: ThirdInfo?) {
                                                            viewModel.showToast("分享成功")
                                                        }

                                                        override fun socialError(msg: String?) {
                                                            viewModel.showToast("分享失败 msg: $msg")
                                                        }

                                                        override fun socialCancel() {
                                                            viewModel.showToast("分享取消")
                                                        }
                                                    })
                                                }
                                            })
                                    3 -> GlideApp.with(this@DetailFragment)
                                            .asFile()
                                            .load(product.thumb)
                                            .into(object : SimpleTarget<File>() {
                                                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                                                    socialViewModel.shareToWechat(ShareInfo.createWebPageInfoToWeChat(
                                                            true,
                                                            "http://www.wallpaper-share.example/share/index.html?id=${product.id}",
                                                            resource.path,
                                                            "我在乐动壁纸发现了一个可以当桌面的视频，快来看啊！",
                                                            product.title
                                                    ), object : SocialCallback {
                                                        override fun socialSuccess(info: ThirdInfo?) {
                                                            viewModel.showToast("分享成功")
                                                        }

                                                        override fun socialError(msg: String?) {
                                                            viewModel.showToast("分享失败 msg: $msg")
                                                        }

                                                        override fun socialCancel() {
                                                            viewModel.showToast("分享取消")
                                                        }
                                                    })
                                                }
                                            })
                                    // The Sina share also needs the thumbnail as a local file
                                    // path, so it goes through the same Glide file download before
                                    // sharing.
                                    4 -> GlideApp.with(this@DetailFragment)
                                            .asFile()
                                            .load(product.thumb)
                                            .into(object : SimpleTarget<File>() {
                                                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                                                    socialViewModel.shareToSina(this@DetailFragment, ShareInfo.createWebInfoToSina(
                                                            "http://www.wallpaper-share.example/share/index.html?id=${product.id}",
                                                            "我在乐动壁纸发现了一个可以当桌面的视频，快来看啊！",
                                                            product.title,
                                                            resource.path,
                                                            "我在乐动壁纸发现了一个可以当桌面的视频，快来看啊！"
                                                    ), object : SocialCallback {
                                                        override fun socialSuccess(info: ThirdInfo?) {
                                                            viewModel.showToast("分享成功")
                                                        }

                                                        override fun socialError(msg: String?) {
                                                            viewModel.showToast("分享失败 msg: $msg")
                                                        }

                                                        override fun socialCancel() {
                                                            viewModel.showToast("分享取消")
                                                        }
                                                    })
                                                }
                                            })
                                    // The QQ and QZone shares take product.thumb as it is, so no
                                    // file download happens before these calls.
                                    5 -> socialViewModel.shareToQQ(this@DetailFragment, ShareInfo.createImageTextInfoToQZone(
                                            "我在乐动壁纸发现了一个可以当桌面的视频，快来看啊！",
                                            "http://www.wallpaper-share.example/share/index.html?id=${product.id}",
                                            product.thumb,
                                            product.title,
                                            "乐动壁纸"
                                    ), object : SocialCallback {
                                        override fun socialSuccess(info: ThirdInfo?) {
                                            viewModel.showToast("分享成功")
                                        }

                                        override fun socialError(msg: String?) {
                                            viewModel.showToast("分享失败 msg: $msg")
                                        }

                                        override fun socialCancel() {
                                            viewModel.showToast("分享取消")
                                        }
                                    })
                                    1 -> socialViewModel.shareToQQ(this@DetailFragment, ShareInfo.createImageTextInfoToQQ(
                                            "我在乐动壁纸发现了一个可以当桌面的视频，快来看啊！",
                                            "http://www.wallpaper-share.example/share/index.html?id=${product.id}",
                                            product.thumb,
                                            product.title,
                                            "乐动壁纸"
                                    ), object : SocialCallback {
                                        override fun socialSuccess(info: ThirdInfo?) {
                                            viewModel.showToast("分享成功")
                                        }

                                        override fun socialError(msg: String?) {
                                            viewModel.showToast("分享失败 msg: $msg")
                                        }

                                        override fun socialCancel() {
                                            viewModel.showToast("分享取消")
                                        }
                                    })
                                    else -> {
                                    }
                                }
                                // Runs as soon as the share is dispatched; Glide loads are
                                // asynchronous, so for types 2 to 4 the sheet closes before the
                                // thumbnail is ready and the share starts.
                                dialog.hideAndDismiss()
                            }
                        })
                        .show(fragmentManager)
            }
        })
        // Shared by the two observers below so that progress updates reach whichever download
        // dialog is currently showing.
        var downloadDialog: DownLoadDialogFragment? = null
        // true shows a new dialog and remembers it; false dismisses the remembered one and clears
        // it, and false with no dialog showing does nothing.
        viewModel.downloadAnimationView.observe(this, Observer { show ->
            show?.let {
                if (it) {
                    val fragment = DownLoadDialogFragment.newInstance()
                    fragment.show(fragmentManager)
                    downloadDialog = fragment
                } else {
                    downloadDialog?.hideAndDismiss()
                    downloadDialog = null
                }
            }
        })
        // Progress values that arrive while no dialog is showing are dropped.
        viewModel.downloadPercent.observe(this, Observer { percent ->
            percent?.let {
                downloadDialog?.setProgress(it)
            }
        })
        // Warns about mobile data before a download; only the positive button is wired, and it
        // downloads the posted product and closes the dialog, while tapping outside cannot close
        // it.
        viewModel.networkTips.observe(this, Observer { product ->
            product?.let {
                BottomDialogWith2BtnFragment.Builder
                        .title("正在使用非WiFi网络，预览或者下载将产生流量费用\n是否停止？")
                        .content("视频会保留在“我的下载”列表，选中之后可继续下载")
                        .cancelOutSide(false)
                        .positiveText("继续")
                        .negativeText("停止")
                        .onPositive(object : BottomDialogWith2BtnFragment.SingleButtonCallback {
                            override fun onClick(dialog: BottomDialogWith2BtnFragment) {
                                viewModel.download(it)
                                dialog.hideAndDismiss()
                            }
                        })
                        .show(fragmentManager)
            }
        })
        // Asks for confirmation and then makes the posted product's video the live wallpaper.
        viewModel.setupTips.observe(this, Observer { product ->
            product?.let {
                BottomDialogWith2BtnFragment.Builder
                        .title("是否将此视频设置为主屏？")
                        .content("设置后该视频将成为手机主屏。")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(object : BottomDialogWith2BtnFragment.SingleButtonCallback {
                            override fun onClick(dialog: BottomDialogWith2BtnFragment) {
                                // Sets the wallpaper offset step and the current offset for this
                                // window's token; the token is null if the view is gone.
                                WallpaperManager
                                        .getInstance(context)
                                        .setWallpaperOffsetSteps(0.33333334f, 0.0f)
                                WallpaperManager
                                        .getInstance(context)
                                        .setWallpaperOffsets(
                                                view?.windowToken,
                                                0.33333334f,
                                                0.0f
                                        )
                                AppContext.get().userLiveData.apply {
                                    // Local videos play from their own path (videoUrl). Other items play
                                    // from the download folder, named by the MD5 of "id_title",
                                    // which must match the name used when the file was saved.
                                    value = value?.copy(desktopPath = if (it.type == Product.TYPE_LOCAL) {
                                        it.videoUrl
                                    } else {
                                        "${Constant.VIDEO_DOWNLOAD_PATH}${EncryptUtils.md5Encrypt("${it.id}_${it.title}")}"
                                    })
                                }
                                // desktop is set to "1" after desktopPath; both are applied
                                // through copy, so nothing changes while userLiveData holds null.
                                context?.let {
                                    AppContext.get().userLiveData.apply {
                                        value = value?.copy(desktop = "1")
                                    }
                                    // A live wallpaper from this package that is already running
                                    // is killed before setToWallPaper is called again.
                                    if (CommonUtils.isLiveWallpaperRunning(it, it.packageName))
                                        VideoLiveWallpaper.killWallpaper(it)
                                    VideoLiveWallpaper.setToWallPaper(it)
                                }
                                dialog.hideAndDismiss()
                            }
                        })
                        .show(fragmentManager)
            }
        })
        // Shows the product's price and title and buys the product only when the user confirms;
        // cancelling does nothing.
        viewModel.buyTips.observe(this, Observer { product ->
            product?.let {
                BottomDialogWith2BtnFragment.Builder
                        .title("您将消耗 ${it.price} 个唧币")
                        .content("下载视频：${it.title}")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(object : BottomDialogWith2BtnFragment.SingleButtonCallback {
                            override fun onClick(dialog: BottomDialogWith2BtnFragment) {
                                // Calls buyProduct with the id once the user confirms the price
                                // shown in the title.
                                viewModel.buyProduct(it.id)
                                dialog.hideAndDismiss()
                            }
                        })
                        .show(fragmentManager)
            }
        })
        // These three observers ignore the posted value; any emission navigates to VIP, to
        // recharge or to the login activity.
        viewModel.navigateToVIP.observe(this, Observer {
            mActivity.start(VIPFragment.newInstance())
        })
        viewModel.navigateToRecharge.observe(this, Observer {
            mActivity.start(RechargeFragment.newInstance())
        })
        viewModel.navigateToLogin.observe(this, Observer {
            context?.let { LoginActivity.intentTo(it) }
        })
        // Change animations are turned off on the list, so items that are rebound through change
        // notifications are not cross-faded.
        view!!.findViewById<RecyclerView>(R.id.detail_rv).run {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = viewModel.adapter
            // The snap helper makes each swipe settle on one whole page, so the first completely
            // visible item is the page being shown.
            PagerSnapHelper().attachToRecyclerView(this)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The position is checked against the adapter's data before use, because
                    // NO_POSITION is returned while no item is fully visible.
                    val layoutManager: LinearLayoutManager = recyclerView?.layoutManager as LinearLayoutManager
                    val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (position != RecyclerView.NO_POSITION && position < viewModel.adapter.data.size) {
                        // The 100 ms delay lets the snapped page bind its view holder before
                        // findViewHolderForAdapterPosition is called. onScrolled fires many times
                        // per swipe, so each call replaces the timer of the one before.
                        pageCheck?.dispose()
                        // onNext captures the position found at scheduling time, not when the
                        // timer fires.
                        pageCheck = Observable.timer(100, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeBy(
                                        onNext = {
                                            if (viewModel.source != SOURCE_LOCAL && !NetworkUtils.isWifiConnected(context) && AppContext.get().showNetworkTips) {
                                                // On mobile data, and only while showNetworkTips is
                                                // set, the first settled page shows this dialog.
                                                // Either button clears showNetworkTips, so later
                                                // pages skip it until the flag is set again
                                                // elsewhere.
                                                BottomDialogWith2BtnFragment.Builder
                                                        .title("正在使用非WiFi网络，预览或者下载将产生流量费用\n是否停止？")
                                                        .content("视频会保留在“我的下载”列表，选中之后可继续预览")
                                                        .cancelOutSide(false)
                                                        .positiveText("继续")
                                                        .negativeText("停止")
                                                        .onPositive(object : BottomDialogWith2BtnFragment.SingleButtonCallback {
                                                            // "Continue" plays the current page if it has a
                                                            // video URL, or pauses playback if it has none, and
                                                            // sets autoPlay so later pages play on their own.
                                                            override fun onClick(dialog: BottomDialogWith2BtnFragment) {
                                                                if (!viewModel.adapter.data[position].videoUrl.isNullOrBlank()) {
                                                                    val itemView = view!!.findViewById<RecyclerView>(R.id.detail_rv)
                                                                            .findViewHolderForAdapterPosition(position).itemView
                                                                    val videoPlayer = itemView.findViewById<EmptyControlVideoView>(R.id.video_player)
                                                                    videoPlayer.startPlayLogic()
                                                                } else {
                                                                    GSYVideoManager.onPause()
                                                                }
                                                                dialog.hideAndDismiss()
                                                                AppContext.get().showNetworkTips = false
                                                                AppContext.get().autoPlay = true
                                                            }
                                                        })
                                                        .onNegative(object : BottomDialogWith2BtnFragment.SingleButtonCallback {
                                                            // "Stop" sets autoPlay to false, so later pages
                                                            // pause instead of playing until autoPlay is set
                                                            // again.
                                                            override fun onClick(dialog: BottomDialogWith2BtnFragment) {
                                                                dialog.hideAndDismiss()
                                                                AppContext.get().showNetworkTips = false
                                                                AppContext.get().autoPlay = false
                                                            }
                                                        })
                                                        .show(fragmentManager)
                                                // Skips autoplay for this page; playback waits for
                                                // the user's choice in the dialog.
                                                return@subscribeBy
                                            }
                                            if (!viewModel.adapter.data[position].videoUrl.isNullOrBlank() && AppContext.get().autoPlay) {
                                                val itemView = view!!.findViewById<RecyclerView>(R.id.detail_rv)
                                                        .findViewHolderForAdapterPosition(position).itemView
                                                val videoPlayer = itemView.findViewById<EmptyControlVideoView>(R.id.video_player)
                                                videoPlayer.startPlayLogic()
                                            } else {
                                                GSYVideoManager.onPause()
                                            }
                                        },
                                        onError = {
                                            it.printStackTrace()
                                        }
                                )
                    }
                }
            })
        }
        // A missing "id" gives -1, so the list form loads nothing extra here.
        viewModel.id.value = arguments?.getLong("id", -1)

        // The field is filled only now, after everything above has used the local.
        this.viewModel = viewModel

        // The back arrow does the same as onBackPressedSupport: release the players, post the
        // state, then go back through the activity.
        requireNotNull(view).findViewById<ImageView>(R.id.detail_back_iv).setOnClickListener {
            GSYVideoPlayer.releaseAllVideos()
            val bundle = Bundle()
            val position = (view!!.findViewById<RecyclerView>(R.id.detail_rv)?.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            // Note the key "products" here, versus "product" in newInstance; page and source go
            // back unchanged, so the list can continue paging from where this screen left off.
            bundle.putParcelableArrayList("products", ArrayList(viewModel.adapter.data))
            // If no item is fully visible, NO_POSITION (-1) is posted as the position.
            bundle.putInt("position", position)
            bundle.putInt("page", viewModel.page)
            bundle.putInt("source", viewModel.source)
            // lets the list page restore its data and scroll to the current item
            RxBus.get().post(Constant.EVENT_SCROLL_TO_POSITION, bundle)
            mActivity.onBackPressedSupport()
        }

        // Resumes the shared-element enter transition, which is assumed to have been postponed,
        // now that the list and its adapter are set up.
        mActivity.supportStartPostponedEnterTransition()
    }

    /**
     * Pauses the shared GSY player so video stops when the fragment leaves the foreground.
     */
    override fun onPause() {
        GSYVideoManager.onPause()
        super.onPause()
    }

    /**
     * The timer is disposed before the view goes away, because its onNext reaches the view through
     * view!!, which would then be null; all players are then released.
     */
    override fun onDestroyView() {
        pageCheck?.dispose()
        GSYVideoPlayer.releaseAllVideos()
        super.onDestroyView()
    }

    /**
     * Rebinds every page when the fragment becomes visible again, so views reflect any data
     * changed while it was hidden.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()

        viewModel.adapter.notifyDataSetChanged()
    }

    /**
     * Same steps as the back arrow: release the players, post the loaded data, position, page and
     * source under EVENT_SCROLL_TO_POSITION, then let the base class handle the back press.
     */
    override fun onBackPressedSupport(): Boolean {
        GSYVideoPlayer.releaseAllVideos()
        val bundle = Bundle()
        val position = (view!!.findViewById<RecyclerView>(R.id.detail_rv)?.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        bundle.putParcelableArrayList("products", ArrayList(viewModel.adapter.data))
        bundle.putInt("position", position)
        bundle.putInt("page", viewModel.page)
        bundle.putInt("source", viewModel.source)
        RxBus.get().post(Constant.EVENT_SCROLL_TO_POSITION, bundle)
        return super.onBackPressedSupport()
    }
}
