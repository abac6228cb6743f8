package com.jalravio.wallpaper

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.webkit.MimeTypeMap
import backend.BackendServer
import com.bumptech.glide.Glide
import com.jalravio.wallpaper.base.Constant
import com.jalravio.wallpaper.entity.db.Product
import com.jalravio.wallpaper.entity.db.Product_
import com.jalravio.wallpaper.entity.db.User
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.jalravio.wallpaper.ui.activity.MainActivity
import com.jalravio.wallpaper.util.EncryptUtils
import com.jalravio.wallpaper.viewmodel.LoginByVerifyViewModel
import com.jalravio.wallpaper.viewmodel.ViewModelFactory
import launcher.Phone
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Base of the app's tests: each test gets a fresh application from Robolectric, the stand-in phone
 * and backend (one per run), and view-model singletons that do not outlive the test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own Phone.
     */
    val phone = Phone()
    /**
     * Read through Phone's companion on each access rather than held, so this always follows
     * whatever Phone.server() returns.
     */
    val server: BackendServer get() = Phone.server()
    val app: AppContext get() = AppContext.get()

    @Before
    fun freshSingletons() {
        // Each test gets a fresh application. A singleton kept from an earlier test would still
        // hold objects built against that test's application.
        ViewModelFactory.destroyInstance()
        JWSRepository.destroyInstance()
        Glide.tearDown()
    }

    /** Closes every screen the test opened, so none stays registered on the RxBus for later tests. */
    @After
    fun closeScreens() {
        // Screens close newest first, as a back stack would. Each step is wrapped on its own, so
        // one screen that throws still lets the rest close and does not hide the test's own
        // failure.
        phone.opened.asReversed().forEach { c -> runCatching { c.pause() }; runCatching { c.stop() }; runCatching { c.destroy() } }
    }

    /** Passes time until the condition holds; fails after timeoutMs. */
    fun waitFor(timeoutMs: Long = 20000, condition: () -> Boolean) {
        // Time here is passed on the phone, not waited on the wall clock. The default 20000 ms is
        // 400 steps of 50 ms.
        var t = 0L
        // The condition is checked before any time passes, so one that already holds returns at
        // once.
        while (!condition()) {
            if (t >= timeoutMs) throw AssertionError("condition not met in $timeoutMs ms")
            phone.pass(50)
            t += 50
        }
    }

    /**
     * The Intent is addressed from the application, not from an activity.
     */
    fun open(type: Class<out Activity>): Activity = phone.open(Intent(app, type))

    /** The main screen as SplashActivity opens it. */
    fun main(): MainActivity = open(MainActivity::class.java) as MainActivity

    /** The text of the last toast (JWToast shows it in its own view). */
    fun lastToast(): String? =
            ShadowToast.getLatestToast()?.view?.findViewById<android.widget.TextView>(R.id.msg_tv)?.text?.toString()

    /** The shown fragment of this type in the activity, searching child fragments too. */
    inline fun <reified T : Fragment> FragmentActivity.shown(): T? =
            supportFragmentManager.fragments.asSequence().mapNotNull { find(it, T::class.java) }.firstOrNull()

    /**
     * Depth first. A hidden or detached fragment of the type is not returned, but its children are
     * still searched.
     */
    fun <T> find(f: Fragment, type: Class<T>): T? =
            if (type.isInstance(f) && f.isAdded && !f.isHidden) type.cast(f)
            else f.childFragmentManager.fragments.asSequence().mapNotNull { find(it, type) }.firstOrNull()

    /** Where DetailViewModel.download saves a product's video. */
    fun file(p: Product) = File(Constant.VIDEO_DOWNLOAD_PATH + EncryptUtils.md5Encrypt("${p.id}_${p.title}"))

    /** Whether the app keeps its copy of the product marked downloaded (what the detail screen reads). */
    fun downloaded(p: Product) = app.productBox.query().equal(Product_.id, p.id).equal(Product_.download, "1").build().findFirst() != null

    /** Stands in for the device's MediaStore: one video row per path; like the system's, it refuses a new row of an unknown MIME type. */
    fun mediaStore(vararg paths: String) = ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
        override fun onCreate() = true
        // The selection is ignored, so every query returns every row. The five values fill the
        // projection by position: 1-based id, path, title, MIME type, file name.
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = MatrixCursor(p).apply {
            paths.forEachIndexed { i, path -> addRow(arrayOf(i + 1L, path, File(path).nameWithoutExtension, "video/mp4", File(path).name)) }
        }
        // getType reports null for every uri.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, v: ContentValues?): Uri {
            val type = v?.getAsString(MediaStore.MediaColumns.MIME_TYPE)
            // A null or unknown type throws IllegalArgumentException, so the caller's insert
            // fails.
            require(MimeTypeMap.getSingleton().hasMimeType(type)) { "Unsupported MIME type $type" }
            // The new row's id is one past the listed rows, so it never equals an id a query
            // returned.
            return ContentUris.withAppendedId(uri, paths.size + 1L)
        }
        // Delete and update change nothing and report zero rows.
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    })

    /** Runs block with the app's API pointed at a path the backend answers 404 (the network failing), with fresh singletons; then points it back. */
    fun withFailingApi(block: () -> Unit) {
        System.setProperty("jws.api.url", server.baseUrl().replace("index.php/Api/", "media/none/"))
        try {
            // Singletons built before the property changed would keep the old address.
            freshSingletons()
            block()
        } finally {
            System.setProperty("jws.api.url", server.baseUrl())
        }
    }

    /** A new user, registered and logged in through the app's SMS-code login (LoginByVerifyViewModel). */
    fun login(): User {
        // The counter lives in the companion and is never reset, so every login in the run gets a
        // new number. The first is 13910000001, the next 13910000002.
        val mobile = "139" + (10000000 + (++users))
        val vm = ViewModelFactory.instance.create(LoginByVerifyViewModel::class.java)
        vm.sendSms(mobile)
        vm.checkIsRegister(mobile)
        // The check must have answered "not registered" before loginByVerify runs with the code
        // the server sent.
        waitFor { server.lastSmsCode(mobile) != null && vm.isRegister.value == false }
        vm.loginByVerify(mobile, server.lastSmsCode(mobile)!!, "tester")
        // Matches the mobile, so a user left from an earlier login does not end the wait.
        waitFor { app.userLiveData.value?.let { it.login && it.mobile == mobile } == true }
        return app.userLiveData.value!!
    }

    companion object {
        private var users = 0
    }
}
