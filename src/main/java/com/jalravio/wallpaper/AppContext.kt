/*
 * Sets up process-wide services when the app starts: debug tooling, logging, fragment navigation,
 * an ObjectBox store with user and product boxes, the download manager, video player logging,
 * analytics and crash reporting. The companion get() returns the instance assigned partway through
 * onCreate, so calling it before then throws. The current user is loaded from the store into
 * userLiveData, and a permanent observer writes every non-null value posted there back through
 * userBox. The channel is read once and passed to both analytics and crash reporting.
 */
package com.jalravio.wallpaper

import android.annotation.TargetApi
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.support.multidex.MultiDex
import android.support.v7.app.AppCompatDelegate
import com.facebook.stetho.Stetho
import com.jalravio.wallpaper.base.Constant
import com.jalravio.wallpaper.entity.db.MyObjectBox
import com.jalravio.wallpaper.entity.db.Product
import com.jalravio.wallpaper.entity.db.User
import com.jalravio.wallpaper.entity.db.User_
import com.jalravio.wallpaper.util.CommonUtils
import com.jalravio.wallpaper.util.WallpaperExtension
import com.meituan.android.walle.WalleChannelReader
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tencent.bugly.crashreport.CrashReport
import com.tendcloud.tenddata.TCAgent
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.android.AndroidObjectBrowser
import me.yokeyword.fragmentation.Fragmentation
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import zlc.season.rxdownload3.core.DownloadConfig
import zlc.season.rxdownload3.extension.ApkInstallExtension

class AppContext : Application() {
    companion object {
        /**
         * Runs when the class is first initialised, before any activity inflates layouts, so
         * vector drawables can be used from resources.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        private lateinit var INSTANCE: AppContext

        fun get(): AppContext = INSTANCE
    }

    lateinit var boxStore: BoxStore
        private set

    /**
     * Read once by Fragmentation during onCreate, but re-read by the logger on every call, so
     * changing it later only affects logging.
     */
    var debug = false

    lateinit var userBox: Box<User>

    lateinit var productBox: Box<Product>

    private val _userLiveData = MutableLiveData<User>()

    val userLiveData: MutableLiveData<User>
        get() = _userLiveData

    var showNetworkTips = true

    var autoPlay = true

    override fun onCreate() {
        super.onCreate()
        Stetho.initializeWithDefaults(this)
        initLogger()

        Fragmentation.builder()
                // 栈视图模式：不显示
                .stackViewMode(0)
                .debug(debug)
                .install()
        INSTANCE = this

        val store = MyObjectBox.builder()
                .androidContext(this)
                .build()
        userBox = store.boxFor(User::class.java)
        productBox = store.boxFor(Product::class.java)
        // Takes the first User flagged as logged in, or falls back to a new User, so userLiveData
        // never starts out null.
        val user = userBox.query().equal(User_.login, true)
                .build().findFirst() ?: User()
        _userLiveData.value = user
        boxStore = store

        AndroidObjectBrowser(boxStore).start(this)
        // observeForever delivers the current value right away, so the loaded or newly created
        // user is put into the store at startup. The observer is never removed and lives as long
        // as the process.
        _userLiveData.observeForever {
            if (it != null) {
                Logger.i("用户信息变更，写入数据库：$it")
                userBox.put(it)
            }
        }

        val builder =
                DownloadConfig.Builder.create(this)
                        .setFps(10)
                        .setDebug(false)
                        .setDefaultPath(Constant.VIDEO_THUMBNAILS_PATH)
                        .enableDb(true)
                        .enableService(true)
                        .enableNotification(false)
                        .enableAutoStart(true)
                        .addExtension(WallpaperExtension::class.java)
                        .addExtension(ApkInstallExtension::class.java)
        DownloadConfig.init(builder)
        GSYVideoManager.instance().setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT)

        val channel = WalleChannelReader.getChannel(this)
        TCAgent.LOG_ON = false
        TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID", channel)
        TCAgent.setReportUncaughtExceptions(true)

        CrashReport.setIsDevelopmentDevice(this, true)
        val strategy = CrashReport.UserStrategy(this)
        // Crash uploads are enabled only in the main process, meaning the process name equals the
        // package name; an unknown (null) name is treated as the main process.
        strategy.isUploadProcess = CommonUtils.getProcessName(android.os.Process.myPid()).let {
            it == null || it == this.packageName
        }
        strategy.appChannel = channel
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true, strategy)
    }

    private fun initLogger() {
        Logger.addLogAdapter(object : AndroidLogAdapter(
                PrettyFormatStrategy.newBuilder()
                        .tag("${resources.getString(R.string.app_name)}-Log")
                        .build()) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                // Ignores priority and tag, so no log level is printed while debug is false.
                return this@AppContext.debug
            }
        })
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes from secondary dex files are loadable before any
        // initialisation uses them.
        MultiDex.install(base)
    }

    @TargetApi(14)
    fun registerActivityLifecycleCallback(callbacks: Application.ActivityLifecycleCallbacks) {
        registerActivityLifecycleCallbacks(callbacks)
    }
}
