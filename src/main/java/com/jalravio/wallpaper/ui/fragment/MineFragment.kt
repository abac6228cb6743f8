/*
 * Builds the profile screen: it mirrors the shared user LiveData from AppContext into labels,
 * switches, badges and the avatar, and wires each row and icon to open another fragment through
 * mActivity.start. The sound and desktop switches write changes back into that same LiveData with
 * copy(), and the observer then redraws the screen from the new value. MineViewModel holds the
 * "more" popup menu and the contact settings (wechatPublic, qqGroup), and reloads user info when
 * the screen becomes visible. initViews must run before onSupportVisible, because that is where
 * the lateinit viewModel gets its value.
 */
package com.jalravio.wallpaper.ui.fragment

import android.annotation.SuppressLint
import android.app.WallpaperManager
import android.arch.lifecycle.Observer
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseMainFragment
import com.jalravio.wallpaper.extension.loadAvatar
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.util.CommonUtils
import com.jalravio.wallpaper.util.DateUtils
import com.jalravio.wallpaper.util.DensityUtils
import com.jalravio.wallpaper.viewmodel.MineViewModel
import com.jalravio.wallpaper.widget.VideoLiveWallpaper
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.io.IOException
import me.yokeyword.fragmentation.ISupportFragment
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

class MineFragment : BaseMainFragment() {

    private lateinit var viewModel: MineViewModel

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Above KitKat, the collapsing toolbar is moved down by a 25dp top margin, falling
            // back to 0 when there is no context. The params are read, changed and assigned back
            // so the layout picks up the new margin.
            val layoutParams: CollapsingToolbarLayout.LayoutParams =
                requireView().findViewById<Toolbar>(R.id.collapsing_toolbar).layoutParams as CollapsingToolbarLayout.LayoutParams
            layoutParams.topMargin = context?.let { DensityUtils.dp2px(it, 25f) } ?: 0
            requireView().findViewById<Toolbar>(R.id.collapsing_toolbar).layoutParams = layoutParams
        }

        // Observes with the view's lifecycle as owner, so updates arrive only while this view
        // exists (every branch reads views through requireView()), and the observer goes with it.
        AppContext.get().userLiveData.observe(viewLifecycleOwner, Observer { user ->
            if (null != user) {
                // Each flag is compared with the string "1". Any other value, including null,
                // shows the off label "关" and an unchecked switch.
                if (user.sound == "1") {
                    requireView().findViewById<TextView>(R.id.sound_tips_tv).text = "开"
                    requireView().findViewById<Switch>(R.id.sound_switch).isChecked = true
                } else {
                    requireView().findViewById<TextView>(R.id.sound_tips_tv).text = "关"
                    requireView().findViewById<Switch>(R.id.sound_switch).isChecked = false
                }
                if (user.desktop == "1") {
                    requireView().findViewById<TextView>(R.id.close_tips_tv).text = "开"
                    requireView().findViewById<Switch>(R.id.close_switch).isChecked = true
                } else {
                    requireView().findViewById<TextView>(R.id.close_tips_tv).text = "关"
                    requireView().findViewById<Switch>(R.id.close_switch).isChecked = false
                }
                requireView().findViewById<TextView>(R.id.jibi_tv).text = user.jibi.toString() + "唧币"
                // vipDeadLine is taken as seconds, multiplied by 1000 to get milliseconds, and
                // formatted as yyyy-MM-dd with the expiry suffix. This applies only to VIP users
                // whose deadline is not "0". Everyone else sees the upsell text.
                requireView().findViewById<TextView>(R.id.vip_deadline_tv).text =
                        if (user.vip == "1" && user.vipDeadLine != "0") {
                            "" + user.vipDeadLine?.let { DateUtils.millis2String(it.toLong() * 1000, "yyyy-MM-dd") } + "过期"
                        } else {
                            "开通VIP会员可专享无限下载特权"
                        }
                requireView().findViewById<TextView>(R.id.name_tv).text = user.nickname
                if (user.vip == "1") {
                    requireView().findViewById<TextView>(R.id.vip_level_tv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.vip_level_tv).text = "LV" + user.vipLevel.toString()
                } else {
                    requireView().findViewById<TextView>(R.id.vip_level_tv).visibility = View.INVISIBLE
                }
                // A count of zero hides the badge but keeps its space (INVISIBLE). Below 100, the
                // raw string is shown as it is, so "7" shows "7". From 100 up it is capped, so
                // "150" shows "99+".
                if (user.commentCount?.toInt() == 0) {
                    requireView().findViewById<TextView>(R.id.comment_count_tv).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.comment_count_tv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.comment_count_tv).text =
                            if (user.commentCount?.toInt() ?: 0 < 100) user.commentCount else "99+"
                }
                requireView().findViewById<CircleImageView>(R.id.avatar_civ).loadAvatar(user.avatar)
                // Every user update sets this listener again, replacing the one before, so there
                // is only ever one handler on the avatar.
                requireView().findViewById<CircleImageView>(R.id.avatar_civ).setOnClickListener {
                    mActivity.start(ModifyInfoFragment.newInstance())
                }
                // A null or unparsable-to-zero message count counts as 0. Here the dot is GONE,
                // not INVISIBLE, so it takes no space.
                requireView().findViewById<View>(R.id.unread_message).visibility =
                        if (user.messageCount?.toInt() ?: 0 > 0) View.VISIBLE else View.GONE
                requireView().findViewById<TextView>(R.id.download_count_tv).text = user.downloadCount
                requireView().findViewById<TextView>(R.id.collect_count_tv).text = user.collectCount
            }
        })

        // The switch acts only on ACTION_UP. It returns true for every event, which consumes the
        // touch so the Switch never flips itself. Its checked state changes only when the observer
        // redraws after liveData.value is assigned. The tip text changes at once. If the LiveData
        // holds null, this takes the unmute branch and copy yields null, which the observer
        // ignores.
        requireView().findViewById<Switch>(R.id.sound_switch).setOnTouchListener { _, event ->
            if(event.action == MotionEvent.ACTION_UP){
                val liveData = AppContext.get().userLiveData
                if (liveData.value?.sound == "1") {//正常-->静音
                    requireView().findViewById<TextView>(R.id.sound_tips_tv).text = "关"
                    VideoLiveWallpaper.voiceSilence(context)
                    liveData.value = liveData.value?.copy(sound = "0")
                } else {    //静音-->正常
                    requireView().findViewById<TextView>(R.id.sound_tips_tv).text = "开"
                    VideoLiveWallpaper.voiceNormal(context)
                    liveData.value = liveData.value?.copy(sound = "1")
                }
            }
            true
        }
        requireView().findViewById<Switch>(R.id.close_switch).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val liveData = AppContext.get().userLiveData
                // Turning the desktop wallpaper off clears it through WallpaperManager. An
                // IOException is only printed, and the stored flag still becomes "0" afterwards.
                if (liveData.value?.desktop == "1") {
                    requireView().findViewById<TextView>(R.id.close_tips_tv).text = "关"

                    val wallpaperManager = WallpaperManager.getInstance(context)
                    try {
                        wallpaperManager.clear()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    liveData.value = liveData.value?.copy(desktop = "0")
                } else {
                    requireView().findViewById<TextView>(R.id.close_tips_tv).text = "开"
                    liveData.value = liveData.value?.copy(desktop = "1")
                    // Turning it on sets the stored wallpaper video again, when its file is there.
                    if (liveData.value?.desktopPath?.let { File(it).exists() } == true) VideoLiveWallpaper.setToWallPaper(context)
                }
            }
            true
        }

        // Assigned here, after the listeners above and before the menu and popup setup below,
        // which read viewModel.moreMenu. onSupportVisible also reads it.
        viewModel = obtainViewModel(MineViewModel::class.java)
        // Inflated with no parent, so the root's XML layout params are not applied. The view is
        // handed to the view model to become the popup's content.
        val moreMenuView = LayoutInflater.from(context).inflate(R.layout.menu_mine_more, null)
        // Each menu item dismisses the popup first, so the menu does not stay open over the
        // fragment being pushed.
        moreMenuView.findViewById<TextView>(R.id.menu_setting_tv).setOnClickListener {
            viewModel.moreMenu.dismiss()
            mActivity.start(SettingFragment.newInstance())
        }
        moreMenuView.findViewById<TextView>(R.id.menu_message_tv).setOnClickListener {
            viewModel.moreMenu.dismiss()
            mActivity.start(MessageFragment.newInstance())
        }
        viewModel.initPopupWindow(moreMenuView)
        // Header shortcut icons scale with how far the app bar is collapsed
        requireView().findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                val percent = Math.abs((verticalOffset / appBarLayout.totalScrollRange.toFloat()))
                requireView().findViewById<ImageView>(R.id.download_iv).scaleX = percent
                requireView().findViewById<ImageView>(R.id.download_iv).scaleY = percent
                requireView().findViewById<ImageView>(R.id.star_iv).scaleX = percent
                requireView().findViewById<ImageView>(R.id.star_iv).scaleY = percent
                requireView().findViewById<ImageView>(R.id.local_iv).scaleX = percent
                requireView().findViewById<ImageView>(R.id.local_iv).scaleY = percent
                requireView().findViewById<ImageView>(R.id.more_iv).scaleX = percent
                requireView().findViewById<ImageView>(R.id.more_iv).scaleY = percent

                if (percent == 0f) {
                    requireView().findViewById<Toolbar>(R.id.collapsing_toolbar).visibility = View.GONE
                } else {
                    requireView().findViewById<Toolbar>(R.id.collapsing_toolbar).visibility = View.VISIBLE
                }
            })

        // The rows and the header icons below open the same destinations. For example,
        // my_down_load_ll and download_iv both start MyDownLoadFragment, so both need changing
        // together.
        requireView().findViewById<LinearLayout>(R.id.my_down_load_ll).setOnClickListener {
            mActivity.start(MyDownLoadFragment.newInstance())
        }

        requireView().findViewById<LinearLayout>(R.id.my_star_ll).setOnClickListener {
            mActivity.start(MyCollectFragment.newInstance())
        }

        requireView().findViewById<LinearLayout>(R.id.local_ll).setOnClickListener {
            mActivity.start(LocalFragment.newInstance())
        }

        requireView().findViewById<ConstraintLayout>(R.id.wallet_rl).setOnClickListener {
            mActivity.start(MyWalletFragment.newInstance())
        }

        requireView().findViewById<ConstraintLayout>(R.id.vip_rl).setOnClickListener {
            mActivity.start(VIPFragment.newInstance())
        }

        requireView().findViewById<RelativeLayout>(R.id.comment_rl).setOnClickListener {
            mActivity.start(MyCommentFragment.newInstance())
        }

        requireView().findViewById<RelativeLayout>(R.id.feedback_rl).setOnClickListener {
            mActivity.start(FeedBackFragment.newInstance())
        }

        requireView().findViewById<RelativeLayout>(R.id.voted_show_tickets_rl).setOnClickListener {
            mActivity.start(VotedShowTicketsFragment.newInstance())
        }

        requireView().findViewById<ImageView>(R.id.setting_mine_iv).setOnClickListener {
            mActivity.start(SettingFragment.newInstance())
        }
        requireView().findViewById<ImageView>(R.id.message_mine_iv).setOnClickListener {
            mActivity.start(MessageFragment.newInstance())
        }
        requireView().findViewById<ImageView>(R.id.download_iv).setOnClickListener {
            mActivity.start(MyDownLoadFragment.newInstance())
        }
        requireView().findViewById<ImageView>(R.id.star_iv).setOnClickListener {
            mActivity.start(MyCollectFragment.newInstance())
        }
        requireView().findViewById<ImageView>(R.id.local_iv).setOnClickListener {
            mActivity.start(LocalFragment.newInstance())
        }
        requireView().findViewById<ImageView>(R.id.more_iv).setOnClickListener {
            // The popup is placed at the top centre of the window, 53dp from the top edge. The
            // offset is 0 if there is no context.
            viewModel.moreMenu.showAtLocation(it, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, context?.let { DensityUtils.dp2px(it, 53f) } ?: 0)
        }
        requireView().findViewById<RelativeLayout>(R.id.user_agreement_rl).setOnClickListener {
            mActivity.start(CommonProblemFragment.newInstance())
        }
        requireView().findViewById<RelativeLayout>(R.id.disclaimer_rl).setOnClickListener {
            mActivity.start(WebViewFragment.newInstance("http://wallpaper-app.example", title = "免责声明"))
        }
        requireView().findViewById<ConstraintLayout>(R.id.wechat_tv).setOnClickListener {
            // A null or blank wechatPublic means the config has not loaded. In that case only a
            // toast is shown. Otherwise the ID is copied to the clipboard first, so it is ready to
            // paste after the app switch.
            if (viewModel.wechatPublic.isNullOrBlank()) {
                showToast("获取微信公众号配置信息错误，请稍后再试")
            } else {
                context?.let { CommonUtils.copyToClipboard(it, viewModel.wechatPublic!!) }
                BottomDialogWith2BtnFragment.Builder.title("关注微信公众号")
                    .content("已复制微信号${viewModel.wechatPublic}，请点击【确定】跳转至微信搜索关注")
                    .positiveText("确定").negativeText("取消")
                    .onPositive(object : BottomDialogWith2BtnFragment.SingleButtonCallback {
                        // The positive button launches the chat app's launcher activity by
                        // explicit component in a new task. Any exception, such as the app being
                        // missing, becomes a toast. The dialog is dismissed in both cases. No
                        // negative callback is set, so cancelling only closes the dialog.
                        override fun onClick(dialog: BottomDialogWith2BtnFragment) {
                            try {
                                val intent = Intent()
                                val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                                intent.action = Intent.ACTION_MAIN
                                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                intent.component = cmp
                                startActivity(intent)
                            } catch (e: Exception) {
                                showToast("未安装微信或安装的版本不支持")
                                e.printStackTrace()
                            }
                            dialog.hideAndDismiss()
                        }
                    })
                    .show(fragmentManager)
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.qq_tv).setOnClickListener {
            // The group key is appended as the last part of the deep-link URI. The intent has no
            // action, so it resolves only by its data. A failure to start it shows a toast.
            if (viewModel.qqGroup.isNullOrBlank()) {
                showToast("获取qq群配置信息错误，请稍后再试")
            } else {
                try {
                    val intent = Intent()
                    intent.data = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + viewModel.qqGroup)
                    startActivity(intent)
                } catch (e: Exception) {
                    showToast("未安装手Q或安装的版本不支持")
                }
            }
        }
    }

    @Nullable
    override fun onCreateView(
            @NotNull inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mine, container,false)
    }

    /**
     * User info is requested again each time the fragment becomes visible. Visibility here is the
     * fragmentation library's notion, not onResume. This relies on initViews having already set
     * viewModel, or the lateinit access throws.
     */
    override fun onSupportVisible() {
        viewModel.getUserInfo()
    }

    companion object {

        /**
         * An empty arguments bundle is attached, so the fragment takes no parameters but always
         * has arguments set.
         */
        fun newInstance(): MineFragment {
            val args = Bundle()
            val fragment = MineFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
