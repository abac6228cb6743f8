/*
 * Waits three seconds, asks for storage and phone-state permissions, then opens either the main
 * screen or the guide video, depending on a stored version record. The timer and the permission
 * request form one Observable. Its subscription is kept in waiting so that onDestroy can cancel
 * it, and back presses are ignored while it runs.
 */
package com.jalravio.wallpaper.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle

import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.base.BaseCompatActivity
import com.jalravio.wallpaper.entity.db.JWSConfig
import com.jalravio.wallpaper.entity.db.JWSConfig_
import com.jalravio.wallpaper.util.CommonUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

/**
 * 启动页 :
 */
class SplashActivity : BaseCompatActivity() {
    private var waiting: Disposable? = null

    override fun initViews(savedInstanceState: Bundle?) {
        // The timer emits on a background scheduler, so its tick is moved to the main thread
        // before RxPermissions, which is built on this activity, is created.
        val observable = Observable.timer(3, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                RxPermissions(this)
                    .request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                    )
            }
        // onNext gets one Boolean for all three permissions together. If any is refused, nothing
        // is started, and onComplete finishes the splash either way.
        waiting = observable.subscribeBy(onError = {
            it.printStackTrace()
        }, onComplete = {
            finish()
        }, onNext = { isGranted ->
            if (isGranted) {
                val config =
                    AppContext.get().boxStore.boxFor(JWSConfig::class.java).query()
                        .equal(JWSConfig_.id, 1).build().findFirst()
                // 当记录的版本号大于或等于当前版本号的时候, 不需要进行引导.
                if (config != null && config.lastVersionCode >=
                    CommonUtils.getVersionCode(this)
                ) {
                    startActivity(Intent(this, MainActivity::class.java))
                } else {
                    startActivity(Intent(this, VideoGuideActivity::class.java))
                }
            }
        })
    }

    /** A splash destroyed while it waits (rotated, say) leaves the navigation to its successor. */
    override fun onDestroy() {
        waiting?.dispose()
        super.onDestroy()
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    override fun onBackPressed() {

    }
}
