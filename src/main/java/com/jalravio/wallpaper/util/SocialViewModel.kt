/*
 * Runs third-party sign-in, sharing and payment through the QQ, WeChat, Weibo and Alipay SDKs, and
 * reports each sign-in or share outcome to the one SocialCallback stored by the most recent entry
 * call. The SDK handles and the QQ and Weibo listeners live in the companion, so the host activity
 * can forward onActivityResult and onNewIntent to them without holding a view model. WeChat
 * results come back as tagged RxBus events, which is why each instance registers on the bus when
 * created and unregisters in onCleared. Share calls turn a ShareInfo Bundle into an SDK message,
 * and nothing is sent when that conversion yields null. checkIsBind then trades a platform openId
 * with the app's backend and publishes the outcome through the login LiveData.
 */
package com.jalravio.wallpaper.util

import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.base.BaseAppManager
import com.jalravio.wallpaper.base.BaseCompatActivity
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.base.Constant
import com.jalravio.wallpaper.entity.QQ
import com.jalravio.wallpaper.entity.ShareInfo
import com.jalravio.wallpaper.entity.ThirdInfo
import com.jalravio.wallpaper.net.DLException
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.api.BaseMediaObject
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.MultiImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.VideoSourceObject
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AccessTokenKeeper
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.sina.weibo.sdk.share.WbShareCallback
import com.sina.weibo.sdk.share.WbShareHandler
import com.sina.weibo.sdk.utils.Utility
import com.tencent.connect.UserInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mobileqq.openpay.data.pay.PayApi
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.tendcloud.tenddata.TCAgent
import com.tendcloud.tenddata.TDAccount
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.TreeMap
import java.util.UUID

/**
 * The repository carries three network paths: the WeChat token and profile requests, the Weibo
 * profile request, and the backend social login used by checkIsBind.
 */
class SocialViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {
    init {
        // Without this registration, wechatLogin and wechatShare never receive the WeChat events,
        // so WeChat sign-in and share never report back. It must stay paired with the unregister
        // in onCleared.
        RxBus.get().register(this)
    }

    companion object {
        /**
         * The app ids are read once from native code through JNIUtils when the companion first
         * initialises. The QQ id stays private because only tencent and payForQQWallet use it.
         */
        private val QQ_APP_ID = JNIUtils.qqAppIDFromJNI() //申请的应用id
        val WX_APP_ID = JNIUtils.wxAppIDFromJNI() //微信应用id
        val SINA_APP_ID = JNIUtils.sinaAppIDFromJNI() //微博应用id
        private const val PARTNER_ID = "YOUR_WECHAT_PARTNER_ID" //微信商户id

        /**
         * Replaced by initSinaShareListener before each Weibo share and passed to the SDK in
         * onNewIntent, so the result reaches whichever instance shared last.
         */
        var wbShareCallback: WbShareCallback? = null

        /**
         * The initialiser installs WbSdk and then builds the handler, so the SDK is installed the
         * first time a share or onNewIntent touches this property. The handler stays bound to
         * whatever forwardActivity BaseAppManager reported at that moment, because a lazy value is
         * never rebuilt.
         */
        val shareHandler by lazy {
            WbSdk.install(AppContext.get(), AuthInfo(AppContext.get(), SINA_APP_ID,
                    "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read," +
                            "direct_messages_write," +
                            "friendships_groups_read," +
                            "friendships_groups_write," +
                            "statuses_to_me_read," +
                            "follow_app_official_microblog," +
                            "invitation_write"))
            WbShareHandler(BaseAppManager.getInstance().forwardActivity).apply {
                registerApp()
            }
        }

        /**
         * The host must call this from its own onActivityResult. It hands the result to each QQ
         * listener that is set and to the Weibo SSO handler, which forces ssoHandler to be created
         * even if Weibo was never used. Any exception is printed and swallowed.
         */
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = try {
            if (qqLoginListener != null) Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener)
            if (qqShareListener != null) Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener)
            ssoHandler.authorizeCallBack(requestCode, resultCode, data) //微博回调
        } catch (e: Exception) {
            e.printStackTrace()
        }

        /**
         * The host must forward onNewIntent here, or Weibo share results never reach
         * wbShareCallback. The first call also creates shareHandler.
         */
        fun onNewIntent(intent: Intent?) {
            shareHandler.doResultIntent(intent, wbShareCallback)
        }

        /**
         * Installs the SDK the same way shareHandler does, but as a separate lazy value, so
         * whichever of the two is touched first performs the install.
         */
        val ssoHandler by lazy {
            WbSdk.install(AppContext.get(), AuthInfo(AppContext.get(), SINA_APP_ID,
                    "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read," +
                            "direct_messages_write," +
                            "friendships_groups_read," +
                            "friendships_groups_write," +
                            "statuses_to_me_read," +
                            "follow_app_official_microblog," +
                            "invitation_write"))
            SsoHandler(BaseAppManager.getInstance().forwardActivity)
        }
        /**
         * Created on first use and shared by every instance. Its session state (openId, access
         * token) persists between logins, which lets loginByQQ skip the login screen.
         */
        val tencent: Tencent by lazy { Tencent.createInstance(QQ_APP_ID, AppContext.get()) }
        /**
         * Registration with the app id happens once, when the API object is created.
         */
        val wxApi: IWXAPI by lazy { WXAPIFactory.createWXAPI(AppContext.get(), WX_APP_ID, false).apply { registerApp(WX_APP_ID) } }
        /**
         * loginByQQ replaces this on every call. qqShareListener, by contrast, is created only
         * once and then kept.
         */
        var qqLoginListener: IUiListener? = null
        var qqShareListener: IUiListener? = null
    }

    /**
     * Each public login or share call overwrites this, and the listeners read it only when a
     * result arrives. A second call made before the first call's result comes back therefore
     * receives both outcomes.
     */
    var callback: SocialCallback? = null

    /**
     * Only a non-null token whose session is valid is saved and used to fetch the profile. A null
     * or invalid token produces no callback at all.
     */
    private val wbListener by lazy {
        object : WbAuthListener {
            override fun onSuccess(oauth2AccessToken: Oauth2AccessToken?) { //授权成功
                oauth2AccessToken?.apply {
                    if (this.isSessionValid) {
                        AccessTokenKeeper.writeAccessToken(getApplication(), this) //保存授权信息
                        getSinaUserInfo(this) //用户信息获取
                    }
                }
            }

            override fun onFailure(wbConnectErrorMessage: WbConnectErrorMessage?) {
                callback?.socialError(wbConnectErrorMessage?.errorMessage)
            }

            override fun cancel() {
                callback?.socialCancel()
            }
        }
    }

    /**
     * Parses the QQ profile JSON and substitutes tencent.openId for the openid field, so the value
     * set during login travels with the profile to the callback.
     */
    val userInfoListener by lazy {
        object : IUiListener {
            override fun onError(error: UiError?) {
                callback?.socialError(error?.errorMessage)
            }

            override fun onComplete(response: Any?) {
                val qq = GsonUtils.fromJson(response.toString(), QQ::class.java)
                callback?.socialSuccess(ThirdInfo(
                        ThirdInfo.TYPE_QQ_INFO,
                        qq.copy(openid = tencent.openId) //openId取自tencent实例
                ))
            }

            override fun onCancel() {
                callback?.socialCancel()
            }
        }
    }

    /**
     * Holds three states: null, set just before each backend request; false, when the backend
     * reports an unbound account; and true, once the returned user has been stored.
     */
    val login by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * The login response JSON is parsed into QQ, and its openid, access_token and expires_in are
     * loaded into tencent so that isSessionValid and qqToken reflect the new session. Only a valid
     * session goes on to fetch the profile through userInfoListener. Otherwise nothing is
     * reported.
     */
    private fun initQQLoginListener() {
        qqLoginListener = object : IUiListener {
            override fun onComplete(response: Any?) {
                val qq = GsonUtils.fromJson(response.toString(), QQ::class.java)

                tencent.openId = qq.openid
                tencent.setAccessToken(qq.access_token, qq.expires_in)

                if (tencent.isSessionValid) {
                    val qqToken = tencent.qqToken
                    val mInfo = UserInfo(getApplication(), qqToken)
                    mInfo.getUserInfo(userInfoListener)
                }
            }

            override fun onError(error: UiError?) {
                callback?.socialError(error?.errorMessage)
            }

            override fun onCancel() {
                callback?.socialCancel()
            }
        }
    }

    enum class LoginType {
        QQ, WeChat, Weibo
    }

    /**
     * When the shared Tencent session is still valid, this skips the login screen and fetches the
     * profile directly with the existing token.
     */
    fun loginByQQ(fragment: BaseCompatFragment, callback: SocialCallback) {
        this.callback = callback
        initQQLoginListener()
        if (!tencent.isSessionValid) { // 回调qq授权结果
            // The SDK delivers the result through the companion's onActivityResult, which passes
            // it to qqLoginListener.
            tencent.login(fragment, "all", qqLoginListener)
        } else {
            val qqToken = tencent.qqToken
            val mInfo = UserInfo(getApplication(), qqToken)
            mInfo.getUserInfo(userInfoListener)
        }
    }

    /**
     * 微信登录
     */
    fun loginByWeChat(callback: SocialCallback) {
        this.callback = callback
        // When WeChat is missing, the callback gets the error straight away. Otherwise the outcome
        // arrives later as the EVENT_WECHAT_LOGIN bus event, handled by wechatLogin.
        if (!wxApi.isWXAppInstalled) {
            callback.socialError("没有安装微信")
        } else {
            val req = SendAuth.Req().apply { //请求相应
                scope = "snsapi_userinfo" // 获取用户信息
                state = "app_wx_login"
            }
            wxApi.sendReq(req)
        }
    }

    /**
     * 微信登录回调
     */
    @Subscribe(tags = [(Tag(Constant.EVENT_WECHAT_LOGIN))])
    /**
     * Two chained requests: the code is exchanged for an access token and openid, and flatMap
     * issues the profile request with those two values only after the first response emits. The
     * base URL can be overridden through a system property. No observeOn is applied here, so the
     * callback runs on whatever scheduler accessWechatUrl emits on.
     */
    fun wechatLogin(code: String) {
        //微信配置
        val wechatApi = System.getProperty("wechat.api.url", "https://api.weixin.qq.com/")
        val wechatUrl = wechatApi + "sns/oauth2/access_token?appid=" +
                "YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=$code&grant_type=authorization_code"
        jwsRepository.accessWechatUrl(wechatUrl).flatMap {
            val infoUrl = wechatApi + "sns/userinfo?access_token=${it.access_token}&openid=${it.openid}"
            jwsRepository.accessWechatUrl(infoUrl)
        }.subscribeBy(onError = {
            callback?.socialError(it.message)
        }, onNext = {
            callback?.socialSuccess(ThirdInfo(ThirdInfo.TYPE_WECHAT_INFO, weChat = it))
        })
    }

    /**
     * 微信分享回调
     */
    @Subscribe(tags = [(Tag(Constant.EVENT_WECHAT_SHARE))])
    /**
     * The event payload is ignored; any post on this tag counts as a successful share.
     */
    fun wechatShare(success: String) {
        callback?.socialSuccess(null)
    }

    /**
     * 微博登录
     */
    fun loginBySina(callback: SocialCallback) {
        this.callback = callback
        // Opens Weibo's web authorisation. Its result comes back through onActivityResult's
        // authorizeCallBack to wbListener, which fetches the profile.
        ssoHandler.authorizeWeb(wbListener)
    }

    /**
     * 获取微博用户信息
     */
    private fun getSinaUserInfo(token: Oauth2AccessToken) {
        // access_token and uid are read from the token's bundle. If either is absent, the literal
        // "null" ends up in the query.
        val accessUrl = System.getProperty("weibo.api.url", "https://api.weibo.com/") + "2/users/show.json?access_token=${token.bundle.getString("access_token")}&uid=${token.bundle.getString("uid")}"
        // Answered on the main thread, as the QQ and WeChat sign-ins are, since the callback touches views.
        jwsRepository.getWeiboUserInfo(accessUrl).observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                onError = {
                    callback?.socialError(it.message)
                },
                onNext = {
                    callback?.socialSuccess(ThirdInfo(ThirdInfo.TYPE_SINA_INFO, sina = it))
                }
        )
    }

    /**
     * 第三方登录
     */
    fun checkIsBind(type: Int, openId: String?) {
        // type selects which of the three positional id arguments carries openId: 0 fills the
        // first, 1 the second and 2 the third. For example, type 1 sends (null, openId, null), and
        // any other type sends all three as null.
        login.value = null // 清除上一次授权的结果
        jwsRepository.socialLogin(
                if (type == 0) openId else null,
                if (type == 1) openId else null,
                if (type == 2) openId else null
        ).subscribeBy(
                onError = {
                    if (it is DLException && it.errorCode == "2001") { //第三方登录失败: 未绑定用户
                        login.value = false
                    } else {
                        callback?.socialError(it.message)
                    }
                },
                onComplete = {
                    val flag = when (type) {
                        0 -> TDAccount.AccountType.QQ
                        1 -> TDAccount.AccountType.WEIXIN
                        2 -> TDAccount.AccountType.SINA_WEIBO
                        else -> TDAccount.AccountType.ANONYMOUS
                    }
                    val userLiveData = AppContext.get().userLiveData
                    TCAgent.onLogin(userLiveData.value?.mobile, flag, userLiveData.value?.nickname) //添加别名统计
                },
                onNext = {
                    val userLiveData = AppContext.get().userLiveData
                    it.copy(
                            login = true,
                            sound = userLiveData.value?.sound,
                            desktop = userLiveData.value?.desktop
                    ).apply {
                        // The user is stored before login becomes true, so observers reacting to
                        // login already see the new user.
                        userLiveData.value = this
                        this@SocialViewModel.login.value = true
                    }
                }
        )
    }

    /**
     * QQ分享监听
     */
    private fun initQQShareListener() {
        // Built only once and then kept. Errors and cancellations are silently ignored, so only a
        // completed share reaches the callback.
        if (qqShareListener == null) {
            qqShareListener = object : IUiListener {
                override fun onComplete(response: Any?) {
                    callback?.socialSuccess(null)
                }

                override fun onError(error: UiError?) = Unit
                override fun onCancel() = Unit
            }
        }
    }

    /**
     * 分享到QQ好友或QQ空间
     */
    fun shareToQQ(fragment: BaseCompatFragment, shareInfo: ShareInfo, callback: SocialCallback) {
        this.callback = callback
        if (!tencent.isQQInstalled(fragment.context)) { //是否安装qq
            callback.socialError("QQ未安装")
            return
        }
        initQQShareListener()
        // TYPE_SHARE_QQ shares to a QQ friend. Every other type goes to Qzone with the same
        // params.
        if (shareInfo.type == ShareInfo.TYPE_SHARE_QQ) tencent.shareToQQ(fragment.mActivity, shareInfo.params, qqShareListener)
        else tencent.shareToQzone(fragment.mActivity, shareInfo.params, qqShareListener)
    }

    /**
     * 分享到微信好友或朋友圈
     */
    fun shareToWechat(shareInfo: ShareInfo, callback: SocialCallback) {
        this.callback = callback
        if (!wxApi.isWXAppInstalled) { //是否安装微信
            this.callback?.socialError("未安装微信")
            return
        }
        val toMoments = shareInfo.type == ShareInfo.TYPE_SHARE_MOMENTS
        // Only the Moments (timeline) target checks the installed WeChat's supported API level
        // against this threshold. Chat shares skip the check.
        if (toMoments && wxApi.wxAppSupportAPI < 0x21020001) {
            this.callback?.socialError("微信版本过低")
            return
        }
        val req = SendMessageToWX.Req()
        // createMessage returns null for null params, an unknown type, or a missing image file. In
        // that case no request is sent, and only the missing-file case has already reported an
        // error.
        req.message = createMessage(req, shareInfo.params)
        if (req.message != null) {
            // Any type other than TYPE_SHARE_MOMENTS is sent to a chat session.
            req.scene = if (!toMoments) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
            wxApi.sendReq(req)
        }
    }

    /**
     * 分享到微博
     */
    fun shareToSina(fragment: BaseCompatFragment, shareInfo: ShareInfo, callback: SocialCallback) {
        this.callback = callback
        if (!WbSdk.isWbInstall(fragment.mActivity)) { //是否安装微博
            this.callback?.socialError("微博未安装")
            return
        }
        // The listener must be in place before shareMessage, because onNewIntent hands the share
        // result to whatever wbShareCallback holds at that time.
        initSinaShareListener()
        // A null message, whether from an unknown type or a missing image, means nothing is
        // shared.
        getShareMessage(shareInfo.params)?.apply {
            shareHandler.shareMessage(this, false)
        }
    }

    private fun initSinaShareListener() {
        wbShareCallback = object : WbShareCallback {
            override fun onWbShareSuccess() {
                callback?.socialSuccess(null)
            }

            override fun onWbShareCancel() {
                callback?.socialCancel()
            }

            override fun onWbShareFail() {
                callback?.socialError("分享失败")
            }
        }
    }

    /**
     * Each type fills its own media slot, plus a text object for every type except plain text.
     * mediaObj is the slot just filled, so a null from an image or web builder makes the whole
     * message null. Plain text always yields a message, because getTextObj never returns null.
     */
    private fun getShareMessage(params: Bundle?): WeiboMultiMessage? { //新浪支持多类型分享
        if (params == null) return null
        val message = WeiboMultiMessage()
        val mediaObj: BaseMediaObject? = when (params.getInt(ShareInfo.KEY_SINA_TYPE)) {
            ShareInfo.TYPE_SINA_TEXT -> {
                message.textObject = getTextObj(params)
                message.textObject
            }
            ShareInfo.TYPE_SINA_IMG_TEXT -> {
                message.imageObject = getImageObj(params)
                message.textObject = getTextObj(params)
                message.imageObject
            }
            ShareInfo.TYPE_SINA_MULTI_IMAGES -> {
                message.multiImageObject = getMultiImgObj(params)
                message.textObject = getTextObj(params)
                message.multiImageObject
            }
            ShareInfo.TYPE_SINA_VIDEO -> {
                message.videoSourceObject = getVideoObj(params)
                message.textObject = getTextObj(params)
                message.videoSourceObject
            }
            ShareInfo.TYPE_SINA_WEB -> {
                message.mediaObject = getWebPageObj(params)
                message.textObject = getTextObj(params)
                message.mediaObject
            }
            else -> null
        }
        return if (mediaObj != null) message else null
    }

    /**
     * 添加文本消息对象
     *
     * @return 文本消息对象。
     */
    private fun getTextObj(params: Bundle): TextObject {
        val textObject = TextObject()
        // Bundle.getString yields null when the key is absent, leaving the text unset.
        textObject.text = params.getString(ShareInfo.KEY_SINA_TEXT)
        return textObject
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private fun getImageObj(params: Bundle): ImageObject? {
        // A file path takes precedence over a resource id when both keys are present. A missing
        // file reports an error and returns null, which cancels the whole Weibo message.
        val imageObject = ImageObject()
        if (params.containsKey(ShareInfo.KEY_SINA_IMG_URL)) {
            val imgPath = params.getString(ShareInfo.KEY_SINA_IMG_URL)
            if (notFoundFile(imgPath)) return null
            imageObject.imagePath = imgPath
        } else {
            val bitmap = BitmapFactory.decodeResource(getApplication<AppContext>().resources, params.getInt(ShareInfo.KEY_SINA_IMG_RES))
            imageObject.setImageObject(bitmap)
            bitmap.recycle()
        }
        return imageObject
    }

    /**
     * 创建多图（分享Feed）消息对象。
     *
     * @return 多图（Feed）消息对象。
     */
    private fun getMultiImgObj(params: Bundle): MultiImageObject? {
        // Each path string becomes a file Uri, and a missing list yields an empty image list. The
        // object is dropped only when the thumbnail image file is missing.
        val multiImageObject = MultiImageObject()

        val listImg = arrayListOf<Uri>()
        params.getStringArrayList(ShareInfo.KEY_SINA_MULTI_IMG)?.forEach {
            val u = Uri.fromFile(File(it))
            listImg.add(u)
        }
        multiImageObject.setImageList(listImg)

        return if (addTitleSummaryAndThumb(multiImageObject, params)) null else multiImageObject
    }

    /**
     * 创建视频消息对象。
     *
     * @return 视频消息对象。
     */
    private fun getVideoObj(params: Bundle): VideoSourceObject {
        // Never returns null. An empty or missing video path leaves videoPath unset, and the cover
        // comes only from KEY_SINA_IMG_URL when that key holds a non-empty path.
        val videoSourceObject = VideoSourceObject()
        val videoPath = params.getString(ShareInfo.KEY_SINA_VIDEO_URL)
        if (!TextUtils.isEmpty(videoPath))
            videoSourceObject.videoPath = Uri.fromFile(File(videoPath))
        if (params.containsKey(ShareInfo.KEY_SINA_IMG_URL)) {
            val videoCover = params.getString(ShareInfo.KEY_SINA_IMG_URL)
            if (!TextUtils.isEmpty(videoCover)) videoSourceObject.coverPath = Uri.fromFile(File(videoCover))
        }
        return videoSourceObject
    }

    private fun getWebPageObj(params: Bundle): WebpageObject? {
        val mediaObject = WebpageObject()
        // A fresh GUID is generated on every call, so repeated shares of the same URL get
        // different identifiers.
        mediaObject.identify = Utility.generateGUID()
        mediaObject.actionUrl = params.getString(ShareInfo.KEY_SINA_WEB_URL)

        return if (addTitleSummaryAndThumb(mediaObject, params)) null else mediaObject
    }

    /**
     * Returns true on failure, meaning the thumbnail file is missing, and callers drop the message
     * in that case. A file path wins over a resource id. Either source is scaled to exactly 50×50
     * without keeping its aspect, so a 1080×1920 image becomes a 50×50 square, then PNG-encoded
     * into thumbData with the scaled bitmap recycled.
     */
    private fun addTitleSummaryAndThumb(msg: BaseMediaObject, params: Bundle): Boolean {
        if (params.containsKey(ShareInfo.KEY_SINA_TITLE))
            msg.title = params.getString(ShareInfo.KEY_SINA_TITLE)

        if (params.containsKey(ShareInfo.KEY_SINA_SUMMARY))
            msg.description = params.getString(ShareInfo.KEY_SINA_SUMMARY)

        if (params.containsKey(ShareInfo.KEY_SINA_IMG_URL) || params.containsKey(ShareInfo.KEY_SINA_IMG_RES)) {
            val bitmap: Bitmap
            if (params.containsKey(ShareInfo.KEY_SINA_IMG_URL)) {
                val imgPath = params.getString(ShareInfo.KEY_SINA_IMG_URL)
                if (notFoundFile(imgPath)) return true
                val tmp = BitmapFactory.decodeFile(imgPath)
                bitmap = Bitmap.createScaledBitmap(tmp, 50, 50, true)
            } else {
                val tmp = BitmapFactory.decodeResource(getApplication<AppContext>().resources, params.getInt(ShareInfo.KEY_SINA_IMG_RES))
                bitmap = Bitmap.createScaledBitmap(tmp, 50, 50, true)
            }
            msg.thumbData = bmpToByteArray(bitmap, true)
        }
        return false
    }

    /**
     * Sets req.transaction as a side effect through the add helpers, each of which returns true on
     * success. The return inside let exits createMessage directly with either the filled message
     * or null.
     */
    private fun createMessage(req: SendMessageToWX.Req, params: Bundle?): WXMediaMessage? {
        if (params == null) return null
        return WXMediaMessage().run {
            when (params.getInt(ShareInfo.KEY_WECHAT_TYPE)) {
                ShareInfo.TYPE_SHARE_TEXT -> addText(req, this, params)
                ShareInfo.TYPE_SHARE_IMG -> addImage(req, this, params)
                ShareInfo.TYPE_SHARE_MUSIC -> addMusic(req, this, params)
                ShareInfo.TYPE_SHARE_VIDEO -> addVideo(req, this, params)
                ShareInfo.TYPE_SHARE_WEB -> addWeb(req, this, params)
                else -> false
            }.let {
                return if (it) this@run else null
            }
        }
    }

    private fun buildTransaction(type: String?): String {
        // Appends the current millisecond count to the type. If currentTimeMillis returned 42,
        // "img" would become "img42"; a null type gives just "42".
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * Returns true when the file cannot be used, either because the path is empty or because no
     * file exists there. In both cases the callback's error fires before the caller abandons the
     * share.
     */
    private fun notFoundFile(filePath: String) = if (!TextUtils.isEmpty(filePath)) {
        val file = File(filePath)
        if (!file.exists()) {
            callback?.socialError("找不到分享图片")
            true
        } else false
    } else {
        callback?.socialError("找不到分享图片")
        true
    }

    /**
     * Mirrors the Weibo version with the WeChat keys: a true result means the thumbnail file is
     * missing, and the thumbnail is a 50×50 PNG.
     */
    private fun addTitleSummaryAndThumb(msg: WXMediaMessage, params: Bundle): Boolean {
        if (params.containsKey(ShareInfo.KEY_WECHAT_TITLE))
            msg.title = params.getString(ShareInfo.KEY_WECHAT_TITLE)

        if (params.containsKey(ShareInfo.KEY_WECHAT_SUMMARY))
            msg.description = params.getString(ShareInfo.KEY_WECHAT_SUMMARY)

        if (params.containsKey(ShareInfo.KEY_WECHAT_IMG_URL) || params.containsKey(ShareInfo.KEY_WECHAT_IMG_RES)) {
            val bitmap: Bitmap
            if (params.containsKey(ShareInfo.KEY_WECHAT_IMG_URL)) {
                val imgPath = params.getString(ShareInfo.KEY_WECHAT_IMG_URL)
                if (notFoundFile(imgPath)) return true
                val tmp = BitmapFactory.decodeFile(imgPath)
                bitmap = Bitmap.createScaledBitmap(tmp, 50, 50, true)
            } else {
                val tmp = BitmapFactory.decodeResource(getApplication<AppContext>().resources, params.getInt(ShareInfo.KEY_WECHAT_IMG_RES))
                bitmap = Bitmap.createScaledBitmap(tmp, 50, 50, true)
            }
            msg.thumbData = bmpToByteArray(bitmap, true)
        }
        return false
    }

    /**
     * Always succeeds. The description repeats the text, so chats show the same string as a
     * summary.
     */
    private fun addText(req: SendMessageToWX.Req, msg: WXMediaMessage, params: Bundle): Boolean {
        val textObj = WXTextObject()
        textObj.text = params.getString(ShareInfo.KEY_WECHAT_TEXT)
        msg.mediaObject = textObj
        msg.description = textObj.text
        req.transaction = buildTransaction("text")
        return true
    }

    /**
     * Returns false only when the file is missing. A file share passes the path to WeChat and uses
     * the full decoded bitmap, unscaled, as thumbData. A resource share embeds the decoded bitmap
     * in the image object and also encodes it as the thumbnail.
     */
    private fun addImage(req: SendMessageToWX.Req, msg: WXMediaMessage, params: Bundle): Boolean {
        val imgObj: WXImageObject
        var bitmap: Bitmap
        if (params.containsKey(ShareInfo.KEY_WECHAT_IMG_URL)) {
            val imgPath = params.getString(ShareInfo.KEY_WECHAT_IMG_URL)
            if (notFoundFile(imgPath)) return false
            imgObj = WXImageObject()
            imgObj.imagePath = imgPath
            bitmap = BitmapFactory.decodeFile(imgPath)
        } else {
            bitmap = BitmapFactory.decodeResource(getApplication<AppContext>().resources, params.getInt(ShareInfo.KEY_WECHAT_IMG_RES))
            imgObj = WXImageObject(bitmap)
        }
        msg.mediaObject = imgObj
        msg.thumbData = bmpToByteArray(bitmap, true)
        req.transaction = buildTransaction("img")
        return true
    }

    /**
     * mediaObject is attached before the thumbnail check, but the transaction is set only when the
     * thumbnail succeeds. A false result makes createMessage discard the message.
     */
    private fun addMusic(req: SendMessageToWX.Req, msg: WXMediaMessage, params: Bundle): Boolean {
        val musicObj = WXMusicObject()
        musicObj.musicUrl = params.getString(ShareInfo.KEY_WECHAT_MUSIC_URL)

        msg.mediaObject = musicObj
        return if (addTitleSummaryAndThumb(msg, params)) false else {
            req.transaction = buildTransaction("music")
            true
        }
    }

    /**
     * Same flow as addMusic with a video URL: a missing thumbnail file makes the whole share
     * return false.
     */
    private fun addVideo(req: SendMessageToWX.Req, msg: WXMediaMessage, params: Bundle): Boolean {
        val videoObj = WXVideoObject()
        videoObj.videoUrl = params.getString(ShareInfo.KEY_WECHAT_VIDEO_URL)
        msg.mediaObject = videoObj
        return if (addTitleSummaryAndThumb(msg, params)) false else {
            req.transaction = buildTransaction("video")
            true
        }
    }

    /**
     * Same flow as addMusic with a page URL. The transaction prefix "webpage" separates these
     * requests from the other share types.
     */
    private fun addWeb(req: SendMessageToWX.Req, msg: WXMediaMessage, params: Bundle): Boolean {
        val webObj = WXWebpageObject()
        webObj.webpageUrl = params.getString(ShareInfo.KEY_WECHAT_WEB_URL)
        msg.mediaObject = webObj
        return if (addTitleSummaryAndThumb(msg, params)) false else {
            req.transaction = buildTransaction("webpage")
            true
        }
    }

    /**
     * With needRecycle set, the bitmap is recycled right after compression, so callers must not
     * touch it afterwards. The bytes are taken before close, and a failing close is only printed.
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output) //png是无损耗压缩
        if (needRecycle) bmp.recycle()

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
     */
    fun payForWeChat(prepayId: String) {
        // The six signed fields are set both in the TreeMap and on PayReq from the same local
        // values. The sign is valid only while the two sets match, so a field changed on one side
        // must change on the other.
        val nonceStr = get32UUID()
        val timeStamp = get10TimeStamp()

        val packageVal = "Sign=WXPay"
        // TreeMap keeps the keys in ascending order, which gives getWeChatSign its sorted
        // key=value order.
        val signParams = TreeMap<String, String>()
        signParams.put("appid", WX_APP_ID)
        signParams.put("partnerid", PARTNER_ID)
        signParams.put("prepayid", prepayId)
        signParams.put("package", packageVal)
        signParams.put("noncestr", nonceStr)
        signParams.put("timestamp", timeStamp)
        val req = PayReq()
        req.appId = WX_APP_ID
        req.partnerId = PARTNER_ID
        req.prepayId = prepayId
        req.packageValue = packageVal
        req.nonceStr = nonceStr
        req.timeStamp = timeStamp
        req.sign = getWeChatSign(signParams)
        wxApi.sendReq(req)
    }

    /**
     * QQ钱包支付
     */
    fun payForQQWallet() {
        val req = PayApi().apply {
            appId = QQ_APP_ID
            serialNumber = get32UUID()
        }

    }

    /**
     * 支付宝支付
     */
    fun payForAlipay(orderInfo: String, activity: BaseCompatActivity) {
        // The PayTask is built on the calling thread, while payV2 itself runs on an io thread
        // through the Flowable, off the main thread.
        val paytask = PayTask(activity)
        Flowable.just(orderInfo).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map {
                    paytask.payV2(it, true)
                }.subscribeBy(
                        onError = {
                        },
                        onNext = {
                        }
                )
    }

    /**
     * A random UUID has 36 characters including four dashes. Removing the dashes leaves 32 hex
     * characters, used as the nonce and the serial number.
     */
    private fun get32UUID(): String = UUID.randomUUID().toString().replace("-", "")

    /**
     * Keeps the first ten digits of the 13-digit millisecond count, which gives whole seconds:
     * "1234567890123" becomes "1234567890".
     */
    private fun get10TimeStamp(): String = System.currentTimeMillis().toString().substring(0, 10)

    /**
     * Joins the entries as key=value& in the map's sorted key order, appends the key pair last,
     * then uppercases the MD5 result. For example, {appid=a, noncestr=n} becomes
     * "appid=a&noncestr=n&key=…" before hashing.
     */
    private fun getWeChatSign(signParams: TreeMap<String, String>): String {
        val payBuilder = StringBuilder()
        signParams.forEach {
            val key = it.key
            val value = it.value
            payBuilder.append(key).append("=").append(value).append("&")
        }
        payBuilder.append("key=YOUR_WECHAT_PAY_KEY")
        return EncryptUtils.md5Encrypt(payBuilder.toString()).toUpperCase()
    }

    /**
     * Undoes the registration made in init and clears callback, so results arriving later from the
     * shared SDK listeners find nothing to report to.
     */
    override fun onCleared() {
        RxBus.get().unregister(this)
        callback = null
        super.onCleared()
    }
}
