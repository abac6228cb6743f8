/*
 * Implements JWSDataSource against the remote wallpaper API. Every call goes through a lazily
 * built Retrofit service, and most responses pass through sanitizeJson before they are mapped.
 * Calls made for the signed-in user read the id (and, for user info, the token) from AppContext's
 * userLiveData at call time. Login, registration and third-party binding run in two steps: the
 * first response's id and token feed getUserInfo, which fetches the full User. Product lists and
 * details go through setType, so each Product carries a type code derived from its status, money
 * type and price.
 */
package com.jalravio.wallpaper.net.persitence

import android.net.Uri

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.entity.Order
import com.jalravio.wallpaper.entity.ProductOperating
import com.jalravio.wallpaper.entity.Upload
import com.jalravio.wallpaper.entity.WeChat
import com.jalravio.wallpaper.entity.Weibo
import com.jalravio.wallpaper.entity.db.Banner
import com.jalravio.wallpaper.entity.db.Classify
import com.jalravio.wallpaper.entity.db.Comment
import com.jalravio.wallpaper.entity.db.Config
import com.jalravio.wallpaper.entity.db.HotConfig
import com.jalravio.wallpaper.entity.db.Message
import com.jalravio.wallpaper.entity.db.MoneyFlow
import com.jalravio.wallpaper.entity.db.Product
import com.jalravio.wallpaper.entity.db.User
import com.jalravio.wallpaper.entity.db.VIP
import com.jalravio.wallpaper.extension.sanitizeJson
import com.jalravio.wallpaper.net.DLHttp
import com.jalravio.wallpaper.net.interceptor.EncryptInterceptor
import com.jalravio.wallpaper.net.service.JWSApiService
import com.jalravio.wallpaper.util.CommonUtils
import com.jalravio.wallpaper.util.EncryptUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class JWSRemoteDataSource : JWSDataSource {

    /**
     * The service is built on first access, so the base URL system property is read only then;
     * changing it afterwards does not affect requests.
     */
    private val jwsService: JWSApiService by lazy {
        DLHttp.Builder()
            .baseUrl(System.getProperty("jws.api.url", "http://api.wallpaper.example/index.php/Api/"))
            .connectTimeout(30)
            .writeTimeout(30)
            .readTimeout(30)
            .retryOnConnectionFailure(true)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addNetworkInterceptor(StethoInterceptor())
            .addInterceptor(EncryptInterceptor())
            .cache(10)
            .create(JWSApiService::class.java)
    }

    /**
     * The login response supplies only an id and a token. Both are passed to getUserInfo, and
     * since that token is non-null, the request uses it rather than the stored user's token. An
     * error from either request ends the returned Flowable.
     */
    override fun socialLogin(qq: String?, wechat: String?, sina: String?): Flowable<User> {
        return sanitizeJson(jwsService.socialLogin(qq, wechat, sina))
            .flatMap { getUserInfo(id = it.id, token = it.token) }
    }

    override fun bindThirdPart(
        mobile: String?, code: String?, type: String?, openid: String?, nickname: String?,
        avatar: String?
    ): Flowable<User> {
        return sanitizeJson(
            jwsService.bindThirdPart(mobile, code, type, openid, nickname, avatar)
        ).flatMap { getUserInfo(id = it.id, token = it.token) }
    }

    /**
     * If no user is signed in, userLiveData holds null and the user id is sent as null; the same
     * holds for every method below that reads userLiveData.
     */
    override fun downloadSuccess(productId: Long?): Flowable<Unit> =
        sanitizeJson(jwsService.downloadSuccess(AppContext.get().userLiveData.value?.id, productId))

    /**
     * The password is hashed with EncryptUtils.md5Encrypt, and the same digest is passed in two
     * parameter positions of the request.
     */
    override fun forgetPwd(phone: String?, password: String?, code: String?): Flowable<Unit> =
        sanitizeJson(jwsService.forgetPwd(phone, EncryptUtils.md5Encrypt(password), EncryptUtils.md5Encrypt(password), code))

    override fun buyVip(vipId: Long?): Flowable<Unit> {
        val user = AppContext.get().userLiveData.value
        return sanitizeJson(jwsService.buyVip(user?.id, vipId))
    }

    override fun getConfig(): Flowable<List<Config>> {
        // Only the lists field of the response wrapper is emitted; the same unwrapping recurs in
        // the other list getters.
        return sanitizeJson(jwsService.getConfig()).flatMap { Flowable.just(it.lists) }
    }

    /**
     * uri is force-unwrapped, so a null uri throws NullPointerException as soon as this method
     * runs, before any Flowable exists; the file is sent as a multipart part named "file".
     */
    override fun uploadImg(uri: Uri?): Flowable<Upload> {
        return sanitizeJson(jwsService.uploadImgByQiNiu(CommonUtils.prepareFilePart("file", uri!!)))
    }

    override fun delDownload(productIds: String?): Flowable<Unit> {
        val user = AppContext.get().userLiveData.value
        return sanitizeJson(jwsService.delDownload(user?.id, productIds))
    }

    override fun delCollect(productIds: String?): Flowable<Unit> {
        val user = AppContext.get().userLiveData.value
        return sanitizeJson(jwsService.delCollect(user?.id, productIds))
    }

    /**
     * Each product in the page is typed by setType in place before the list is emitted.
     */
    override fun myDownload(page: Int?): Flowable<List<Product>> {
        val user = AppContext.get().userLiveData.value
        return sanitizeJson(jwsService.myDownload(user?.id, page)).flatMap { list ->
            list.lists.forEach { setType(it) }
            Flowable.just(list.lists)
        }
    }


    override fun checkCode(phone: String?, code: String?): Flowable<Unit> {
        return sanitizeJson(jwsService.checkCode(phone, code))
    }

    /**
     * Skips sanitizeJson and subscribes on the IO scheduler without setting an observe scheduler,
     * so results arrive on an IO thread unless the caller adds observeOn.
     */
    override fun getWeiboUserInfo(url: String): Flowable<Weibo> {
        return jwsService.getWeiboUserInfo(url).subscribeOn(Schedulers.io())
    }

    /**
     * Two chained requests: first an order is created for the amount, then its id is sent to a
     * payment endpoint chosen by type.
     */
    override fun order(amount: String?, type: Int): Flowable<Order> {
        val user = AppContext.get().userLiveData.value
        return sanitizeJson(jwsService.order(user?.id, amount)).flatMap {
            // type 1 selects aliPay; 2 and any other value, for example 0 or 3, select wechatPay.
            when (type) {
                1 -> sanitizeJson(jwsService.aliPay(it.id))
                2 -> sanitizeJson(jwsService.wechatPay(it.id))
                else -> sanitizeJson(jwsService.wechatPay(it.id))
            }
        }
    }

    override fun buyProduct(productId: Long?): Flowable<Unit> {
        val user = AppContext.get().userLiveData.value
        return sanitizeJson(jwsService.buyProduct(user?.id, productId))
    }

    override fun getCommentList(productId: Long?): Flowable<List<Comment>> {
        return sanitizeJson(jwsService.getCommentList(productId)).flatMap { Flowable.just(it.lists) }
    }

    override fun getHotConfig(type: String): Flowable<List<HotConfig>> {
        return sanitizeJson(jwsService.getHotConfig(type)).flatMap { Flowable.just(it.lists) }
    }

    override fun addSearchHistory(keyword: String) {
    }

    override fun getSearchHistory(): Flowable<List<String>> {
        return Flowable.empty()
    }

    override fun clearSearchHistory() {
    }

    /**
     * Applies the same setType post-processing as myDownload, here over the collected products.
     */
    override fun myCollect(page: Int?): Flowable<List<Product>> {
        val user = AppContext.get().userLiveData.value
        return sanitizeJson(jwsService.myCollect(user?.id, page)).flatMap { list ->
            list.lists.forEach { setType(it) }
            Flowable.just(list.lists)
        }
    }

    override fun getVIP(): Flowable<List<VIP>> {
        return sanitizeJson(jwsService.getVIP()).flatMap { Flowable.just(it.lists) }
    }

    override fun moneyFlow(page: Int?, type: Int?): Flowable<List<MoneyFlow>> {
        val user = AppContext.get().userLiveData.value
        return sanitizeJson(jwsService.moneyFlow(user?.id, page, type = type)).flatMap { Flowable.just(it.lists) }
    }

    override fun modifyUserInfo(
        mobile: String?, email: String?, headimage: String?, sign: String?,
        sex: String?, birthday: String?, province: String?, city: String?, qq: String?,
        wechat: String?, weibo: String?, sound: String?, openWallPaper: String?,
        qqNickName: String?, wechatNickName: String?, weiboNickName: String?
    ): Flowable<Unit> {
        // All sixteen fields are forwarded positionally, in declaration order, after the user id.
        // Because they are all String?, reordering parameters here or in
        // JWSApiService.modifyUserInfo would swap values without a compile error.
        val user = AppContext.get().userLiveData.value
        return sanitizeJson(
            jwsService.modifyUserInfo(
                user?.id,
                mobile,
                email,
                headimage,
                sign,
                sex,
                birthday,
                province,
                city,
                qq,
                wechat,
                weibo,
                sound,
                openWallPaper,
                qqNickName,
                wechatNickName,
                weiboNickName
            )
        )
    }

    override fun getMessageList(page: Int?): Flowable<List<Message>> {
        val user = AppContext.get().userLiveData.value
        return sanitizeJson(jwsService.message(user?.id, page)).flatMap {
            Flowable.just(it.lists)
        }
    }

    override fun starProduct(productId: Long?): Flowable<ProductOperating> {
        val user = AppContext.get().userLiveData.value
        return sanitizeJson(jwsService.starProduct(user?.id, productId))
    }

    override fun unStarProduct(productId: Long?): Flowable<ProductOperating> {
        val user = AppContext.get().userLiveData.value
        return sanitizeJson(jwsService.unStarProduct(user?.id, productId))
    }

    override fun zanProduct(productId: Long?): Flowable<ProductOperating> {
        val user = AppContext.get().userLiveData.value
        return sanitizeJson(jwsService.zanProduct(user?.id, productId))
    }

    override fun unZanProduct(productId: Long?): Flowable<ProductOperating> {
        val user = AppContext.get().userLiveData.value
        return sanitizeJson(jwsService.unZanProduct(user?.id, productId))
    }

    /**
     * Follows the same two-step flow as socialLogin: the registration response's id and token
     * drive getUserInfo.
     */
    override fun register(mobile: String, code: String, name: String?): Flowable<User> = sanitizeJson(
        jwsService.register(mobile, code, name)
    ).flatMap { getUserInfo(id = it.id, token = it.token) }

    /**
     * Unlike register, the checkPhone response is returned directly as the User, with no follow-up
     * getUserInfo call.
     */
    override fun checkIsRegister(mobile: String): Flowable<User> = sanitizeJson(jwsService.checkPhone(mobile))

    override fun loginByVerify(account: String, code: String): Flowable<User> {
        return sanitizeJson(jwsService.loginByVerify(account, code))
            .flatMap { getUserInfo(id = it.id, token = it.token) }
    }

    override fun sendSms(mobile: String): Flowable<Unit> {
        return sanitizeJson(jwsService.sendSms(mobile))
    }

    /**
     * The constant "1" is always sent as the classify argument.
     */
    override fun getClassify(): Flowable<List<Classify>> {
        return sanitizeJson(jwsService.getClassify("1")).flatMap { Flowable.just(it.lists) }
    }

    override fun getProducts(
        page: Int?, productId: Long?, type: String?, status: String?, categoryId: Long?,
        name: String?
    ): Flowable<List<Product>> {
        // productId travels as currentId and the signed-in user's id as userId. The arguments are
        // named, so their order here need not match the service signature.
        val user = AppContext.get().userLiveData.value
        return sanitizeJson(
            jwsService.getProducts(
                page,
                name = name,
                categoryId = categoryId,
                type = type,
                userId = user?.id,
                currentId = productId,
                status = status
            )
        ).flatMap { list ->
            list.lists.forEach { setType(it) }

            Flowable.just(list.lists)
        }
    }

    /** The type the adapters read, from status, money_type and price: 3 coming soon, 1 coin, 5 VIP, 0 free. */
    private fun setType(it: Product?) {
        // For a null product the safe call skips the assignment, and the type is left unset.
        it?.type = when {
            // A status of "1" wins over any money_type and price, giving 3.
            it?.status == "1" -> 3
            it?.money_type == "0" -> {
                // A null price counts as 0.0. For example, status "2", money_type "0", price "3"
                // gives 1, while price "0" or a null price gives 0.
                if (it.price?.toDouble() ?: 0.0 > 0) {
                    1
                } else {
                    if (it.money_type == "1") {
                        5
                    } else {
                        0
                    }
                }
            }
            // This branch is reached only when status is not "1" and money_type is not "0";
            // money_type "1" gives 5, and any other value or null gives 0.
            it?.money_type == "1" -> 5
            else -> 0
        }
    }

    /**
     * The banner slot is sent as its decimal string, so 2 becomes "2".
     */
    override fun getBanner(position: Int): Flowable<List<Banner>> {
        return sanitizeJson(jwsService.getBanner(position.toString()))
            .flatMap { Flowable.just(it.lists) }
    }

    override fun feedback(type: Int, content: String, email: String): Flowable<Unit> {
        val user = AppContext.get().userLiveData.value
        return sanitizeJson(jwsService.feedback(user?.id, type, content, email))
    }

    /**
     * Bypasses sanitizeJson and, unlike getWeiboUserInfo, subscribes on a new thread and delivers
     * on the Android main thread, so callers can update views directly.
     */
    override fun accessWechatUrl(url: String): Flowable<WeChat> = jwsService.accessWechatUrl(url).subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())

    /*
     * 通过token获取用户信息, id、qq、wechat、weibo 任传一个; 都为空时使用当前登录用户
     */
    override fun getUserInfo(id: Long?, token: String?, qq: String?, wechat: String?, weibo: String?): Flowable<User> {
        // This branch uses the stored id and token even when a token was passed; for example, a
        // call with only token set still sends the current user's id and token.
        return if (id == null && qq == null && wechat == null && weibo == null) {
            val user = AppContext.get().userLiveData.value
            sanitizeJson(jwsService.getUserInfo(user?.id, user?.token, qq, wechat, weibo))
        } else {
            // An id without a token borrows the stored user's token, so id 42 with a null token
            // sends id 42 plus the current token. A non-null token, as passed after login, is sent
            // as given.
            if (token == null) {
                val user = AppContext.get().userLiveData.value
                sanitizeJson(
                    jwsService.getUserInfo(
                        id,
                        user?.token,
                        qq, wechat, weibo
                    )
                )
            } else {
                sanitizeJson(jwsService.getUserInfo(id, token, qq, wechat, weibo))
            }

        }

    }

    /**
     * The password is MD5-hashed before sending; the returned id and token then feed getUserInfo,
     * as in socialLogin.
     */
    override fun loginByPwd(account: String, password: String): Flowable<User> {
        return sanitizeJson(jwsService.loginByPwd(account, EncryptUtils.md5Encrypt(password)))
            .flatMap { getUserInfo(id = it.id, token = it.token) }
    }

    /**
     * The viewer's id is sent with the product id, and the returned product is typed by setType
     * before it is emitted.
     */
    override fun getDetailInfo(id: Long): Flowable<Product> {
        val user = AppContext.get().userLiveData.value
        return sanitizeJson(
            jwsService.getDetailInfo(
                id, user?.id
            )
        ).flatMap {
            setType(it)
            Flowable.just(it)
        }
    }

    /**
     * Calls the same detail endpoint with an extra "1" argument. The result is emitted without
     * setType, so its type field is not recomputed.
     */
    override fun getProductDownloadUrl(id: Long): Flowable<Product> {
        val user = AppContext.get().userLiveData.value
        return sanitizeJson(
            jwsService.getDetailInfo(
               id, user?.id, "1"
            )
        )
    }

}
