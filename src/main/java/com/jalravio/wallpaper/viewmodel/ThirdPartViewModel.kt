/*
 * Wraps the QQ, WeChat, Weibo and Alipay SDKs in one view model for login, sharing and payment,
 * and reports results through LiveData fields. Login results arrive through SDK callbacks
 * (listener, wbListener) or through getAccessToken, which takes a WeChat authorization code. Each
 * path turns the tokens into user info through jwsRepository and publishes it to qq, wechat,
 * weibo, login or the app-wide userLiveData. WeChat token state lives as a JSON string in
 * wechatJson, so the WeChat login methods skip re-authorization only after getAccessToken has
 * filled it. SDK handles are lazy and are built on first use, after APP_ID and WX_APP_ID have been
 * read from native code during construction.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils

import com.alipay.sdk.app.PayTask
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseAppManager
import com.jalravio.wallpaper.base.BaseCompatActivity
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.entity.QQ
import com.jalravio.wallpaper.entity.WeChat
import com.jalravio.wallpaper.entity.Weibo
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.net.DLException
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.jalravio.wallpaper.util.DateUtils
import com.jalravio.wallpaper.util.EncryptUtils
import com.jalravio.wallpaper.util.GsonUtils
import com.jalravio.wallpaper.util.JNIUtils
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AccessTokenKeeper
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.share.WbShareHandler
import com.tencent.connect.UserInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mobileqq.openpay.api.IOpenApi
import com.tencent.mobileqq.openpay.api.OpenApiFactory
import com.tencent.mobileqq.openpay.data.pay.PayApi
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.util.Date
import java.util.TreeMap
import java.util.UUID

/**
 * jwsRepository carries every HTTP call here: the Weibo and WeChat REST URLs built below, and the
 * app's own user endpoints.
 */
class ThirdPartViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {

    companion object {
        /**
         * Lives in the companion object, so all instances share one handler, bound to whichever
         * activity was forwardActivity when it was first accessed.
         */
        val shareHandler: WbShareHandler by lazy {
            // The SDK is installed with the app key, redirect URL and scope list before the
            // handler is built and registered.
            WbSdk.install(
                    AppContext.get(),
                    AuthInfo(AppContext.get(), "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write")
            )
            val wbShareHandler = WbShareHandler(BaseAppManager.getInstance().forwardActivity)
            wbShareHandler.registerApp()
            wbShareHandler
        }
    }

    enum class LoginType {
        QQ,
        WeChat,
        Weibo
    }

    val qq: MutableLiveData<QQ> by lazy { MutableLiveData<QQ>() }
    val wechat: MutableLiveData<WeChat> by lazy { MutableLiveData<WeChat>() }
    val weibo:MutableLiveData<Weibo> by lazy { MutableLiveData<Weibo>() }
    /**
     * Lazy so that APP_ID, declared further down, is already initialized when the instance is
     * first created.
     */
    val tencent by lazy { Tencent.createInstance(APP_ID, getApplication()) }
    /**
     * The app is registered with WeChat once, on first access; every later sendReq reuses this
     * instance.
     */
    val wxApi: IWXAPI by lazy {
        val api = WXAPIFactory.createWXAPI(getApplication(), WX_APP_ID, false)
        api.registerApp(WX_APP_ID)
        api
    }
    val openApi: IOpenApi by lazy {
        OpenApiFactory.getInstance(getApplication(), APP_ID)
    }
    /**
     * Set to 1 when a QQ user is new to the server or a WeChat login has finished, and to -1 when
     * an existing QQ user has logged in.
     */
    val login: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    /**
     * Read from native code at construction; shared by tencent, openApi and payForQQWallet.
     */
    private val APP_ID: String = JNIUtils.qqAppIDFromJNI()
    private val WX_APP_ID: String = JNIUtils.wxAppIDFromJNI()


    /**
     * loginByQQ, shareToQQ and shareToQzone all use this one callback, so any completed call runs
     * the token and user-info steps below.
     */
    val listener = object : IUiListener {
        override fun onCancel() {
            println("取消登录")
        }

        override fun onError(error: UiError?) {
            println("登录失败")
        }

        override fun onComplete(json: Any?) {
            val qqTmp = GsonUtils.fromJson(json.toString(), QQ::class.java)
            // Open id and access token must be set on tencent before tencent.qqToken is handed to
            // UserInfo, or the user-info request carries no credentials.
            tencent.setOpenId(qqTmp.openid)
            tencent.setAccessToken(qqTmp.access_token, qqTmp.expires_in)

            UserInfo(getApplication(), tencent.qqToken).getUserInfo(object : IUiListener {
                override fun onCancel() {
                    println("取消授权")
                    showToast("取消授权")
                }

                override fun onError(error: UiError?) {
                    println("授权失败")
                    showToast("授权失败")
                }

                override fun onComplete(json: Any?) {
                    // The user-info result is combined with the openid from the login response,
                    // which replaces any openid parsed from this second response.
                    qq.value = GsonUtils.fromJson(json.toString(), QQ::class.java).copy(openid = qqTmp.openid)
                }
            })
        }
    }

    private val PARTNER_ID = "YOUR_WECHAT_PARTNER_ID"

    private val wbListener = object :WbAuthListener{
        override fun onFailure(errorMessage: WbConnectErrorMessage?) {
            println("onFailure: $errorMessage")
        }

        override fun cancel() {
            println("cancel")
        }

        // Only a non-null token with a valid session is used. Its access_token and uid fill the
        // users/show query, and the result is posted with postValue because the subscription does
        // not switch threads. The token is then persisted through AccessTokenKeeper. Failures and
        // cancels are only printed.
        override fun onSuccess(token: Oauth2AccessToken?) {
            if (token!=null&& token.isSessionValid){
                println("token${token.bundle}")
                val access_token = token.bundle.getString("access_token")
                val uid = token.bundle.getString("uid")
                jwsRepository.getWeiboUserInfo("https://api.weibo.com/2/users/show.json?access_token=$access_token&uid=$uid")
                        .subscribeBy(onNext = {weibo.postValue(it)}, onError = {})

                AccessTokenKeeper.writeAccessToken(getApplication(), token)
            }
        }
    }

    /**
     * Serialized WeChat holding access_token, refresh_token, openid and tokenTime in milliseconds.
     * An empty string means no token yet, so both token-reusing login methods fall back to
     * authWechat.
     */
    var wechatJson: String = ""


    /**
     * Requests the "all" scope; the outcome reaches listener.
     */
    fun loginByQQ(fragment: BaseCompatFragment) {
        tencent.login(fragment, "all", listener)
    }

    /**
     * Reuses stored tokens when possible. If tokenTime is 10 days old, abs(10) < 29, so the access
     * token is checked and then either used directly or refreshed before fetching user info. At 30
     * days, or with no stored JSON, it restarts authorization. On success it updates the server
     * profile and the app's userLiveData.
     */
    fun loginByWeChat() {
        if (!wxApi.isWXAppInstalled) {
            showToast("您还未安装微信客户端")
        } else if (!TextUtils.isEmpty(wechatJson)) {
            println("已授权")
            val wechatTmp = GsonUtils.fromJson(wechatJson, WeChat::class.java)
            println("判断refreshToken是否过期")
            // Math.abs makes the sign of the date difference irrelevant.
            if (Math.abs(DateUtils.getTwoDataDifference(Date(wechatTmp.tokenTime)).day) < 29) {
                println("refreshToken未过期")
                println("判断accessToken是否过期")
                // Both branches yield a Flowable<WeChat> of user info, so one subscriber handles
                // either. userLiveData is updated in onNext without waiting for modifyUserInfo to
                // complete.
                isAccessTokenEffective(wechatTmp).flatMap {
                    if (it) {
                        println("accessToken未过期，获取用户信息")
                        getWXUserInfo(wechatTmp)
                    } else {
                        println("accessToken已过期，刷新或续期access_token")
                        refreshToken(wechatTmp).flatMap {
                            getWXUserInfo(it)
                        }
                    }
                }.observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                                onError = {},
                                onNext = {wechat->

                                    jwsRepository.modifyUserInfo(openid = wechat.openid,nickname = wechat.nickname).subscribeBy(onError = {},onComplete = {
                                        showToast("绑定成功")
                                    })

                                    AppContext.get().userLiveData.value=AppContext.get().userLiveData.value?.copy(openid = wechat.openid,nickname = wechat.nickname)
                                }
                        )
            } else {
                println("未授权或refreshToken已过期")
                authWechat()
            }
        } else {
            println("未授权或refreshToken已过期")
            authWechat()
        }
    }

    /**
     * Always starts a fresh authorization and ignores wechatJson.
     */
    fun loginByWeChatNew() {
        if (!wxApi.isWXAppInstalled) {
            showToast("您还未安装微信客户端")
        } else {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "jyshow_wx_login"
            wxApi.sendReq(req)
        }
    }

    /**
     * Same token decision tree as loginByWeChat, but it publishes the user info to wechat and
     * posts 1 to login instead of changing the server profile. getAccessToken calls it right after
     * storing a fresh token.
     */
    fun loginByWeChatNotModify() {
        if (!wxApi.isWXAppInstalled) {
            showToast("您还未安装微信客户端")
        } else if (!TextUtils.isEmpty(wechatJson)) {
            println("已授权")
            val wechatTmp = GsonUtils.fromJson(wechatJson, WeChat::class.java)
            println("判断refreshToken是否过期")
            if (Math.abs(DateUtils.getTwoDataDifference(Date(wechatTmp.tokenTime)).day) < 29) {
                println("refreshToken未过期")
                println("判断accessToken是否过期")
                isAccessTokenEffective(wechatTmp).flatMap {
                    if (it) {
                        println("accessToken未过期，获取用户信息")
                        getWXUserInfo(wechatTmp)
                    } else {
                        println("accessToken已过期，刷新或续期access_token")
                        refreshToken(wechatTmp).flatMap {
                            getWXUserInfo(it)
                        }
                    }
                }.observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                                onError = {},
                                onNext = {wechat->
                                   Flowable.just(wechat).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                                           onError = {},
                                           onNext = {
                                              this.wechat.value=it
                                               login.postValue(1)
                                           }
                                   )
                                }
                        )
            } else {
                println("未授权或refreshToken已过期")
                authWechat()
            }
        } else {
            println("未授权或refreshToken已过期")
            authWechat()
        }
    }

    /**
     * Asks WeChat for the snsapi_userinfo scope. The resulting code arrives outside this class and
     * is expected back through getAccessToken.
     */
    fun authWechat() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "jyshow_wx_login"
        wxApi.sendReq(req)
    }

    /**
     * Needs a current access_token and openid; the response is parsed into a WeChat.
     */
    fun getWXUserInfo(weChat: WeChat): Flowable<WeChat> {
        val accessToken = weChat.access_token
        val openid = weChat.openid
        val userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=$accessToken&openid=$openid"
        return jwsRepository.accessWechatUrl(userInfoUrl)
    }

    /**
     * Stores the exchanged token, then re-enters loginByWeChatNotModify. Because tokenTime was
     * just stamped, the age difference is 0, so that call goes straight to the access-token check.
     * Errors are dropped.
     */
    fun getAccessToken(code: String) {
            getAccessTokenFlowable(code).subscribeBy(onError = {}) {
                wechatJson = GsonUtils.toJson(it)
                loginByWeChatNotModify()
            }
    }

    /**
     * Clears wechat to an empty WeChat before the exchange; the exchange response is only printed.
     */
    fun getAccessTokenNew(code: String) {
        val accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=$code&grant_type=authorization_code"
        wechat.value=WeChat()
        jwsRepository.accessWechatUrl(accessTokenUrl).subscribeBy(onError = {},onNext = {
            println(it)
        })
    }

    /**
     * Uses copy, so tokenTime keeps the original grant time and the age check in the login methods
     * keeps counting from the first authorization.
     */
    fun refreshToken(weChat: WeChat): Flowable<WeChat> {
        val refreshToken1 = weChat.refresh_token
        val refreshTokenUrl = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=$WX_APP_ID&grant_type=refresh_token&refresh_token=$refreshToken1"
        val data = jwsRepository.accessWechatUrl(refreshTokenUrl).map { wc ->
            weChat.copy(access_token = wc.access_token, refresh_token = wc.refresh_token, openid = wc.openid)
        }
        return data
    }

    /**
     * tokenTime is stamped with the current time in milliseconds when the response is mapped,
     * which starts the age used by the login methods.
     */
    private fun getAccessTokenFlowable(code: String): Flowable<WeChat> {
        val accessTokenUrl =  "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=$code&grant_type=authorization_code"
        val data = jwsRepository.accessWechatUrl(accessTokenUrl).map { wc ->
            WeChat(access_token = wc.access_token, refresh_token = wc.refresh_token, tokenTime = System.currentTimeMillis(), openid = wc.openid)
        }
        return data
    }

    /**
     * Maps errcode 0 to true; any other errcode, including a missing one parsed as another value,
     * counts as an invalid token.
     */
    private fun isAccessTokenEffective(weChat: WeChat): Flowable<Boolean> {
        val accessToken = weChat.access_token
        val openid = weChat.openid
        val isAccessTokenEffectiveUrl = "https://api.weixin.qq.com/sns/auth?access_token=$accessToken&openid=$openid"
        val flag = jwsRepository.accessWechatUrl(isAccessTokenEffectiveUrl).map { wc -> wc.errcode == 0 }
        return flag
    }

    /**
     * The result comes back through listener, the same callback used for QQ login.
     */
    fun shareToQQ(fragment: BaseCompatFragment) {
        // 分享类型
        val params = Bundle().apply {
            putInt("req_type", 1)
            // 分享的标题
            putString("title", "小鹿壁纸的标题")
            // 分享的摘要
            putString("summary", "小鹿壁纸的摘要")
            // 分享的内容跳转URL
            putString("targetUrl", "http://share.example/")
            // 分享的图片URL
            putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif")
            // 手Q客户端顶部，替换“返回”按钮文字，如果为空，用返回代替
            putString("appName", "小鹿壁纸")
            // 分享额外选项
            putInt("cflag", 2)
        }
        tencent.shareToQQ(fragment.mActivity, params, listener)
    }

    /**
     * Unlike shareToQQ, Qzone takes imageUrl as a string list.
     */
    fun shareToQzone(fragment: BaseCompatFragment) {
        // 分享类型
        val params = Bundle().apply {
            putInt("req_type", 1)
            // 分享的标题
            putString("title", "小鹿壁纸的标题")
            // 分享的摘要
            putString("summary", "小鹿壁纸的摘要")
            // 分享的内容跳转URL
            putString("targetUrl", "http://share.example/")
            // 分享的图片URL
            putStringArrayList("imageUrl", arrayListOf("http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif"))
        }
        tencent.shareToQzone(fragment.mActivity, params, listener)
    }

    /**
     * Session scene sends to a chat; shareToWeChatMoments below uses the timeline scene.
     */
    fun shareToWeChat() {
        shareToWeChat(SendMessageToWX.Req.WXSceneSession)
    }

    fun shareToWeChatMoments() {
        shareToWeChat(SendMessageToWX.Req.WXSceneTimeline)
    }

    /**
     * Uses the shared companion handler, so it posts from the activity captured when that handler
     * was first created.
     */
    fun shareToWeiBo(){
        val weiboMessage=WeiboMultiMessage()
        weiboMessage.textObject= TextObject().apply { text="小鹿壁纸的分享内容" }
        weiboMessage.imageObject= ImageObject().apply { imagePath="http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif" }
        shareHandler.shareMessage(weiboMessage,false)
    }


    /**
     * 分享消息到微信
     * @param scene WXSceneSession(聊天界面) WXSceneTimeline(朋友圈)
     */
    private fun shareToWeChat(scene: Int) {
        // 初始化
        val webpage = WXWebpageObject()
        // The link, title and summary here match the QQ share content.
        webpage.webpageUrl = "http://share.example/"
        val msg = WXMediaMessage(webpage)
        msg.title = "小鹿壁纸的标题"
        msg.description = "小鹿壁纸的摘要"
        val bmp = BitmapFactory.decodeResource(getApplication<AppContext>().resources, R.mipmap.ic_launcher)
        // Scaled to 125x125 for the thumbnail. The original bitmap stays unrecycled; the scaled
        // one is recycled by bmpToByteArray.
        val thumbBmp = Bitmap.createScaledBitmap(bmp, 125, 125, true) // 设置缩略图
        msg.thumbData = bmpToByteArray(thumbBmp, true)
        val req = SendMessageToWX.Req()
        // Appending the current millisecond time keeps transactions from consecutive shares
        // distinct.
        req.transaction = "webpage" + System.currentTimeMillis() // transaction字段用于唯一标识一个请求
        req.message = msg
        req.scene = scene
        wxApi.sendReq(req)
    }

    /**
     * 转化Bitmap为二进制流
     */

    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        // The bytes are written by compress before any recycle, so recycling does not affect the
        // returned array. A failing close is only printed.
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * 微信支付
     *
     */
    fun payForWeChat(prepayId: String) {
        //先生成 nonce_str、timeStamp、sign

        //产生随机字符串，即nonce_str
        val UUID = get32UUID()

        // nonce_str is a 32-character hex string from get32UUID.
        println("UUID: $UUID")

        //获取10位时间戳
        val timeStamp = get10TimeStamp()

        // timestamp is in seconds, taken from the first 10 digits of the millisecond clock.
        println("timeStamp: $timeStamp")

        /* 使用treeMap，可以按key值由小到大进行排序 */
        val map = TreeMap<String, String>()
        // Iterating the TreeMap in key order gives appid, noncestr, package, partnerid, prepayid,
        // timestamp. The PayReq fields below must carry exactly these values, or the signature
        // will not match them.
        map["appid"] = WX_APP_ID
        map["partnerid"] = PARTNER_ID
        map["prepayid"] = prepayId
        map["package"] = "Sign=WXPay"
        map["noncestr"] = UUID
        map["timestamp"] = timeStamp
        println("sign: ${getWeChatSign(map)}")
        val request = PayReq()
        request.appId = WX_APP_ID
        request.partnerId = PARTNER_ID
        request.prepayId = prepayId
        request.packageValue = "Sign=WXPay"
        request.nonceStr = UUID
        request.timeStamp = timeStamp
        // getWeChatSign is computed again here with the same map, so it matches the value printed
        // above.
        request.sign = getWeChatSign(map)
        wxApi.sendReq(request)
    }


    /**
     *  QQ 钱包支付
     */
    fun payForQQWallet() {
        // Fills only the app id and a fresh 32-character serial number on the QQ wallet request
        // object.
        val api = PayApi()
        api.appId = APP_ID
        api.serialNumber = get32UUID()

    }

    /**
     *  支付宝支付
     *  @param orderInfo 后台返回的订单信息
     */
    fun payForAlipay(orderInfo: String, activity: BaseCompatActivity) {
        // 订单
        val paytask = PayTask(activity)
        // payV2 blocks until the payment UI returns, so it runs on the io scheduler; the result is
        // only printed.
        Flowable.just(orderInfo).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map {
            paytask.payV2(it, true)
        }.subscribeBy(onNext = {
            println(it)
        })
    }

    /**
     * 生成去掉连字符的32位UUID
     */
    private fun get32UUID(): String {
        // A random UUID is 36 characters including 4 hyphens; removing them leaves 32 hex
        // characters.
        val s = UUID.randomUUID().toString()
        return s.replace("-", "")
    }

    /**
     * 获取10位时间戳
     */
    private fun get10TimeStamp(): String {
        // A 13-digit millisecond value such as 1234567890123 yields "1234567890", the time in
        // seconds; this holds only while the millisecond count has 13 digits.
        return System.currentTimeMillis().toString().substring(0, 10)
    }

    /**
     * 生成微信签名
     */
    private fun getWeChatSign(map: TreeMap<String, String>): String {
        // Builds "appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=Y&timestamp=T&key=K"
        // in key order, then returns the upper-cased MD5 of it.
        val buffer = StringBuilder()
        for ((key, value) in map) {
            buffer.append(key).append("=").append(value).append("&")
        }
        buffer.append("key=YOUR_WECHAT_PAY_KEY")
        return EncryptUtils.md5Encrypt(buffer.toString()).toUpperCase()
    }

    /**
     * Looks up the server account by QQ id. A DLException with code "2001" sets login to 1 (new
     * user, phone binding next) and other errors are ignored. On success it stores the user as
     * logged in, keeping the current sound and desktop settings, then sets login to -1.
     */
    fun loginByQQ(qq: String?) {

        jwsRepository.getUserInfo(null, qq).subscribeBy(onError = {
            if (it is DLException) {
                if (it.errorCode == "2001") {
                    println("新用户，跳转绑定手机号码")
                    login.value = 1
                }
            }
        }, onNext = {
            AppContext.get().userLiveData.value=it.copy(login = true,sound = AppContext.get().userLiveData.value?.sound,desktop = AppContext.get().userLiveData.value?.desktop)
            login.value=-1
        })
    }
}
