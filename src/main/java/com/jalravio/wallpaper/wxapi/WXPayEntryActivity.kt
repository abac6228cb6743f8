package com.jalravio.wallpaper.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.jalravio.wallpaper.util.JWToast
import com.jalravio.wallpaper.util.SocialViewModel
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat hands the result of a WeChat Pay request to this activity; it tells the user the outcome.
 * The coins are credited by the server once it learns of the payment, not here.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SocialViewModel.wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        SocialViewModel.wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // Only pay responses show a toast; any other response just finishes.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            JWToast.show(when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> "支付成功"
                // Cancelling has its own message; any other non-OK code counts as a failure.
                BaseResp.ErrCode.ERR_USER_CANCEL -> "支付取消"
                else -> "支付失败"
            })
        }
        finish()
    }
}
