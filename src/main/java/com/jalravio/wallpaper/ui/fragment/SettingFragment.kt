/*
 * Builds the settings screen: logout, account and profile navigation, cache clearing, and an
 * in-app update flow driven by a SettingViewModel. The view model's appVersion LiveData feeds both
 * the upgrade badge and the update click, which compares it with the installed version. The update
 * path runs from a confirm dialog, through an optional non-Wi-Fi warning, to an RxDownload stream
 * that reports progress and then installs the APK. Download state reaches the UI through two
 * LiveData fields, downloadAnimationView and downloadPercent, whose observers share one
 * progress-dialog reference.
 */
package com.jalravio.wallpaper.ui.fragment

import android.app.Application
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.util.CommonUtils
import com.jalravio.wallpaper.util.GlideApp
import com.jalravio.wallpaper.util.NetworkUtils
import com.jalravio.wallpaper.viewmodel.SettingViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_setting.*
import zlc.season.rxdownload3.RxDownload
import zlc.season.rxdownload3.core.Downloading
import zlc.season.rxdownload3.core.Status
import zlc.season.rxdownload3.core.Succeed
import zlc.season.rxdownload3.extension.ApkInstallExtension

class SettingFragment : BaseCompatFragment() {

    /**
     * Assigned from the local model at the end of initViews; the listeners and observers there
     * capture the local model, not this field.
     */
    private lateinit var viewModel: SettingViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_setting, container, false)
        return attachToSwipeBack(view)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setSwipeBackEnable(true)
        setupToolBar("设置")

        val model: SettingViewModel = obtainViewModel(SettingViewModel::class.java)

        login_out_tv.setOnClickListener {
            AppContext.get().userLiveData.run {
                // Marks the shared user as logged out by copying the current value; if no user is
                // stored, the value stays null.
                value = value?.copy(login = false)
            }
            model.loginOut()
            pop()
        }

        account_manager_cl.setOnClickListener {
            start(AccountManagerFragment.newInstance())
        }

        model.run {
            // Null versions are ignored. The badge shows only when the remote version compares
            // above the installed one, and INVISIBLE keeps its layout space. The label always
            // shows the remote version.
            appVersion.observe(this@SettingFragment, Observer { version ->
                if (version == null) return@Observer
                val currentVersion = context?.run {
                    CommonUtils.getVersionName(this)
                }
                if (CommonUtils.compareVersion(version, currentVersion) > 0) {
                    upgrade_prompt_view.visibility = View.VISIBLE
                } else {
                    upgrade_prompt_view.visibility = View.INVISIBLE
                }
                app_version_tv.text = version
            })
        }

        update_cl.setOnClickListener {
            context?.run {
                val remoteVersion = model.appVersion.value
                // A null or blank remote version falls back to "1.0". For example, with no fetched
                // version and an installed "1.2", the compare is not above zero, so the
                // already-latest toast is shown.
                val version = if (remoteVersion?.isNotBlank() ?: false) remoteVersion!! else "1.0"
                if (CommonUtils.compareVersion(version, CommonUtils.getVersionName(this)) > 0) {
                    // Shared by every status callback of a download; once an Installing status is
                    // seen, a later Succeed emission does not start a second install.
                    var isInstall = false
                    // A failed download or install closes the progress dialog and says so.
                    val failed: (Throwable) -> Unit = {
                        it.printStackTrace()
                        model.downloadAnimationView.value = false
                        model.showToast("更新失败")
                    }

                    // markComplete: set the progress to 100 once the download succeeds
                    fun download(
                        markComplete: Boolean,
                        downloadError: (Throwable) -> Unit,
                        installError: (Throwable) -> Unit
                    ) {
                        model.showToast("正在下载，请稍后")
                        val url = model.appDownloadUrl
                        // With no download URL, the toast is the only effect.
                        url?.let {
                            // Statuses are observed on the main thread so the LiveData values can
                            // be assigned directly; subscribing opens the progress dialog through
                            // downloadAnimationView.
                            val download =
                                RxDownload.create(url).observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe {
                                        model.downloadAnimationView.value = true
                                    }
                            download.subscribeBy(
                                onNext = { status: Status ->
                                    when (status) {
                                        is Downloading -> {
                                            // Keeps the integer part before the first dot, so a
                                            // percent of "42.57" becomes 42.
                                            model.downloadPercent.value =
                                                status.percent().split(".")[0].toInt()
                                        }
                                        is Succeed -> {
                                            // Only the Wi-Fi path passes true; after the non-Wi-Fi
                                            // warning the dialog keeps the last Downloading
                                            // percent.
                                            if (markComplete) {
                                                model.downloadPercent.value = 100
                                            }
                                            model.showToast("下载完成，准备安装")
                                            if (!isInstall) {
                                                // Install failures go to installError; the returned
                                                // subscription is not kept.
                                                RxDownload.extension(
                                                    url,
                                                    ApkInstallExtension::class.java
                                                ).subscribeBy(onError = installError)
                                            }
                                        }
                                        is ApkInstallExtension.Installing -> {
                                            isInstall = true
                                            model.showToast("安装中")
                                        }
                                        is ApkInstallExtension.Installed -> {
                                            model.showToast("安装完成")
                                        }
                                    }
                                },
                                onError = downloadError
                            )
                        }
                    }

                    // The title carries the remote version, and the body carries updateContent as
                    // a string.
                    BottomDialogWith2BtnFragment.Builder.title("发现新版本：" + model.appVersion.value)
                        .content(model.updateContent.toString())
                        .positiveText("立即更新")
                        .negativeText("暂不更新")
                        .onPositive(object : BottomDialogWith2BtnFragment.SingleButtonCallback {
                            override fun onClick(dialog: BottomDialogWith2BtnFragment) {
                                dialog.hideAndDismiss()
                                // On a non-Wi-Fi connection, a second dialog that cannot be
                                // dismissed by tapping outside asks first; only its positive
                                // button starts the download.
                                if (!NetworkUtils.isWifiConnected(model.getApplication<Application>())) {
                                    BottomDialogWith2BtnFragment.Builder.title("正在使用非WiFi网络，下载安装包将产生流量费用\n是否停止？")
                                        .content("视频会保留在“我的下载”列表，选中之后可继续下载")
                                        .cancelOutSide(false)
                                        .positiveText("继续")
                                        .negativeText("停止")
                                        .onPositive(object : BottomDialogWith2BtnFragment.SingleButtonCallback {
                                            override fun onClick(dialog: BottomDialogWith2BtnFragment) {
                                                // The download is started before the warning dialog
                                                // is dismissed.
                                                download(false, failed, failed)
                                                dialog.hideAndDismiss()
                                            }
                                        }).show(fragmentManager)
                                } else {
                                    download(true, failed, failed)
                                }
                            }
                        }).show(fragmentManager)
                } else {
                    model.showToast("已经是最新版本。")
                }
            }
        }

        modify_info_cl.setOnClickListener {
            start(ModifyInfoFragment.newInstance())
        }

        clear_cache_cl.setOnClickListener {
            model.run {
                showToast("正在清除，请稍后")
                // Memory is cleared on the calling main thread, while disk cache clearing is moved
                // to an io thread, as Glide requires. The emitted value only carries the work onto
                // that thread and is ignored.
                GlideApp.get(requireContext()).clearMemory()
                Single.just("")
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribeBy(
                        onSuccess = { this@SettingFragment.context?.run { GlideApp.get(this).clearDiskCache() } },
                        onError = { it.printStackTrace() }
                    )
            }
        }

        // Shared by both observers below. Each true value creates and shows a new dialog and
        // replaces this reference. False dismisses only the most recent dialog, and progress
        // reaches whichever dialog is current; it is dropped while none exists.
        var dialogFragment: DownLoadDialogFragment? = null

        model.downloadAnimationView.observe(this, Observer { show ->
            if (show == true) {
                dialogFragment = DownLoadDialogFragment.newInstance()
                dialogFragment?.show(fragmentManager, DownLoadDialogFragment::class.java.simpleName)
            } else if (show == false) {
                dialogFragment?.hideAndDismiss()
            }
        })

        model.downloadPercent.observe(this, Observer { percent ->
            percent?.let { dialogFragment?.setProgress(it) }
        })

        viewModel = model

    }

    companion object {
        /**
         * Attaches an empty arguments Bundle; the fragment reads nothing from it.
         */
        fun newInstance(): SettingFragment {
            val args = Bundle()

            val fragment = SettingFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
