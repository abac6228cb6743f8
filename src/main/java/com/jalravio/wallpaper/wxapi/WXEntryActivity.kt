/*
 * Passes each incoming intent to the shared wxApi, which calls back onReq or onResp on this
 * activity. onResp posts a successful result on the RxBus and then closes the activity.
 */
package com.jalravio.wallpaper.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.hwangjr.rxbus.RxBus
import com.jalravio.wallpaper.base.Constant
import com.jalravio.wallpaper.util.SocialViewModel
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat hands its login and share results to this activity; a successful one is posted on the
 * RxBus for SocialViewModel (the auth code for a login).
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SocialViewModel.wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so a later getIntent returns the newest one.
        setIntent(intent)
        SocialViewModel.wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // Only ERR_OK results are posted. Cancelled or failed results, and response types not
        // listed below, end without any event.
        if (resp?.errCode == BaseResp.ErrCode.ERR_OK) {
            when (resp) {
                is SendAuth.Resp -> RxBus.get().post(Constant.EVENT_WECHAT_LOGIN, resp.code)
                is SendMessageToWX.Resp -> RxBus.get().post(Constant.EVENT_WECHAT_SHARE, resp.transaction ?: "")
            }
        }
        // Runs for every response, null included, so the activity closes once WeChat has answered.
        finish()
    }
}
