/*
 * Routes every data request of the wallpaper app to one of two interchangeable JWSDataSource
 * implementations and returns the result as is. Three calls, for search history, go to the local
 * source; all the others go to the remote source. The repository adds no caching, merging, retry
 * or thread switching, so the caller gets the returned Flowable exactly as the source built it.
 * One shared instance is kept in the companion object and built on first request.
 */
package com.jalravio.wallpaper.net.persitence

import android.net.Uri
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
import io.reactivex.Flowable

/**
 * Both sources have the same interface type, so either can be replaced by any implementation.
 * Which source a call reaches is fixed in each method, not chosen at run time.
 */
class JWSRepository(
    private val jwsRemoteDataSource: JWSDataSource,
    private val jwsLocalDataSource: JWSDataSource
) : JWSDataSource {

    /**
     * The three ids are all nullable and go through unchecked. If all three are null, the remote
     * source receives all three nulls.
     */
    override fun socialLogin(
        qq: String?,
        wechat: String?,
        sina: String?
    ): Flowable<User> {
        return jwsRemoteDataSource.socialLogin(
            qq,
            wechat,
            sina
        )
    }

    /**
     * All six arguments are strings passed by position. Swapping two of them, such as mobile and
     * code, would still compile, so the order must match the interface.
     */
    override fun bindThirdPart(
        mobile: String?,
        code: String?,
        type: String?,
        openid: String?,
        nickname: String?,
        avatar: String?
    ): Flowable<User> {
        return jwsRemoteDataSource.bindThirdPart(
            mobile,
            code,
            type,
            openid,
            nickname,
            avatar
        )
    }

    /**
     * A Flowable of Unit carries no data back. The caller learns only whether the remote call
     * completed or failed.
     */
    override fun downloadSuccess(productId: Long?): Flowable<Unit> {
        return jwsRemoteDataSource.downloadSuccess(
            productId
        )
    }

    override fun forgetPwd(
        phone: String?,
        password: String?,
        code: String?
    ): Flowable<Unit> {
        return jwsRemoteDataSource.forgetPwd(
            phone,
            password,
            code
        )
    }

    override fun buyVip(vipId: Long?): Flowable<Unit> {
        return jwsRemoteDataSource.buyVip(
            vipId
        )
    }

    /**
     * Nothing is cached here. Each call asks the remote source again for the config list.
     */
    override fun getConfig(): Flowable<List<Config>> {
        return jwsRemoteDataSource.getConfig()
    }

    override fun uploadImg(uri: Uri?): Flowable<Upload> {
        return jwsRemoteDataSource.uploadImg(
            uri
        )
    }

    /**
     * Several product ids travel as one string. How they are joined is agreed between the caller
     * and the remote source; nothing here splits or checks them.
     */
    override fun delDownload(productIds: String?): Flowable<Unit> {
        return jwsRemoteDataSource.delDownload(
            productIds
        )
    }

    override fun delCollect(productIds: String?): Flowable<Unit> {
        return jwsRemoteDataSource.delCollect(
            productIds
        )
    }

    /**
     * The page number goes through unchanged, including null. Page numbering, such as whether it
     * starts at 0 or 1, is set by the remote source.
     */
    override fun myDownload(page: Int?): Flowable<List<Product>> {
        return jwsRemoteDataSource.myDownload(
            page
        )
    }

    override fun checkCode(phone: String?, code: String?): Flowable<Unit> {
        return jwsRemoteDataSource.checkCode(
            phone,
            code
        )
    }

    override fun getWeiboUserInfo(url: String): Flowable<Weibo> {
        return jwsRemoteDataSource.getWeiboUserInfo(url)
    }

    /**
     * Only amount may be null. type is a non-null Int, so a missing payment type must be replaced
     * by a real value before this call.
     */
    override fun order(
        amount: String?,
        type: Int
    ): Flowable<Order> {
        return jwsRemoteDataSource.order(
            amount,
            type
        )
    }

    /**
     * Passes productId through to the remote source's buyProduct unchanged.
     */
    override fun buyProduct(productId: Long?): Flowable<Unit> {
        return jwsRemoteDataSource.buyProduct(
            productId
        )
    }

    override fun getCommentList(productId: Long?): Flowable<List<Comment>> {
        return jwsRemoteDataSource.getCommentList(
            productId
        )
    }

    override fun getHotConfig(type: String): Flowable<List<HotConfig>> {
        return jwsRemoteDataSource.getHotConfig(
            type
        )
    }

    /**
     * This call returns nothing, so the repository gives the caller no result or error signal.
     * Whatever the local source does with the keyword, including handling duplicates, happens
     * there.
     */
    override fun addSearchHistory(keyword: String) {
        jwsLocalDataSource.addSearchHistory(keyword)
    }

    /**
     * The search history is read only from the local source. It reflects additions made through
     * addSearchHistory, not anything from the server.
     */
    override fun getSearchHistory(): Flowable<List<String>> {
        return jwsLocalDataSource.getSearchHistory()
    }

    /**
     * This clears only the local history. No remote call is made, so no server-side history is
     * touched.
     */
    override fun clearSearchHistory() {
        jwsLocalDataSource.clearSearchHistory()
    }

    override fun myCollect(page: Int?): Flowable<List<Product>> {
        return jwsRemoteDataSource.myCollect(
            page
        )
    }

    override fun getVIP(): Flowable<List<VIP>> {
        return jwsRemoteDataSource.getVIP()
    }

    override fun moneyFlow(page: Int?, type: Int?): Flowable<List<MoneyFlow>> {
        return jwsRemoteDataSource.moneyFlow(
            page,
            type
        )
    }

    /**
     * Sixteen nullable strings are forwarded by position in the same order as declared. A null is
     * passed through, and what it means (skip the field or clear it) is decided by the remote
     * source.
     */
    override fun modifyUserInfo(
        mobile: String?,
        email: String?,
        headimage: String?,
        sign: String?,
        sex: String?,
        birthday: String?,
        province: String?,
        city: String?,
        qq: String?,
        wechat: String?,
        weibo: String?,
        sound: String?,
        openWallPaper: String?,
        qqNickName: String?,
        wechatNickName: String?,
        weiboNickName: String?
    ): Flowable<Unit> {
        return jwsRemoteDataSource.modifyUserInfo(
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
    }

    override fun getMessageList(page: Int?): Flowable<List<Message>> {
        return jwsRemoteDataSource.getMessageList(
            page
        )
    }

    /**
     * Star, unStar, zan and unZan all return a ProductOperating from the remote source. Nothing
     * here tracks the current state, so calling star twice sends two requests.
     */
    override fun starProduct(productId: Long?): Flowable<ProductOperating> {
        return jwsRemoteDataSource.starProduct(
            productId
        )
    }

    override fun unStarProduct(productId: Long?): Flowable<ProductOperating> {
        return jwsRemoteDataSource.unStarProduct(
            productId
        )
    }

    override fun zanProduct(productId: Long?): Flowable<ProductOperating> {
        return jwsRemoteDataSource.zanProduct(
            productId
        )
    }

    override fun unZanProduct(productId: Long?): Flowable<ProductOperating> {
        return jwsRemoteDataSource.unZanProduct(
            productId
        )
    }

    /**
     * mobile and code are non-null, so Kotlin rejects nulls before the call reaches the remote
     * source. name may still be null.
     */
    override fun register(
        mobile: String,
        code: String,
        name: String?
    ): Flowable<User> {
        return jwsRemoteDataSource.register(
            mobile,
            code,
            name
        )
    }

    override fun checkIsRegister(mobile: String): Flowable<User> {
        return jwsRemoteDataSource.checkIsRegister(mobile)
    }

    override fun loginByVerify(
        account: String,
        code: String
    ): Flowable<User> {
        return jwsRemoteDataSource.loginByVerify(
            account,
            code
        )
    }

    override fun sendSms(mobile: String): Flowable<Unit> {
        return jwsRemoteDataSource.sendSms(mobile)
    }

    override fun getClassify(): Flowable<List<Classify>> {
        return jwsRemoteDataSource.getClassify()
    }

    /**
     * Every filter is nullable and forwarded as is. Which nulls mean "no filter" is up to the
     * remote source.
     */
    override fun getProducts(
        page: Int?,
        productId: Long?,
        type: String?,
        status: String?,
        categoryId: Long?,
        name: String?
    ): Flowable<List<Product>> {
        return jwsRemoteDataSource.getProducts(
            page,
            productId,
            type,
            status,
            categoryId,
            name
        )
    }

    /**
     * A user can be looked up by id, token or a social account. All are nullable, and the
     * repository does not require any one of them.
     */
    override fun getUserInfo(
        id: Long?,
        token: String?,
        qq: String?,
        wechat: String?,
        weibo: String?
    ): Flowable<User> {
        return jwsRemoteDataSource.getUserInfo(
            id,
            token,
            qq,
            wechat,
            weibo
        )
    }

    override fun getBanner(position: Int): Flowable<List<Banner>> {
        return jwsRemoteDataSource.getBanner(position)
    }

    override fun feedback(
        type: Int,
        content: String,
        email: String
    ): Flowable<Unit> {
        return jwsRemoteDataSource.feedback(
            type,
            content,
            email
        )
    }

    override fun loginByPwd(
        account: String,
        password: String
    ): Flowable<User> {
        return jwsRemoteDataSource.loginByPwd(
            account,
            password
        )
    }

    override fun accessWechatUrl(url: String): Flowable<WeChat> {
        return jwsRemoteDataSource.accessWechatUrl(url)
    }

    /**
     * getDetailInfo and getProductDownloadUrl both take a non-null id and both return a Product,
     * each from its own remote call.
     */
    override fun getDetailInfo(id: Long): Flowable<Product> {
        return jwsRemoteDataSource.getDetailInfo(id)
    }

    override fun getProductDownloadUrl(id: Long): Flowable<Product> {
        return jwsRemoteDataSource.getProductDownloadUrl(id)
    }

    companion object {

        @Volatile
        private var INSTANCE: JWSRepository? = null

        /**
         * Returns the single instance of this class, creating it if necessary.
         *
         * @param jwsRemoteDataSource the backend data source
         * @param jwsLocalDataSource the device storage data source
         * @return the [JWSRepository] instance
         */
        @JvmStatic
        fun getInstance(jwsRemoteDataSource: JWSDataSource, jwsLocalDataSource: JWSDataSource): JWSRepository {
            // Double-checked locking: the outer check skips the lock once an instance exists, and
            // the inner check stops a second build. For example, threads A and B both see null; A
            // takes the lock and builds; B then enters, sees A's instance and returns it. Once
            // built, the arguments of later calls are ignored.
            return INSTANCE ?: synchronized(JWSRepository::class.java) {
                INSTANCE ?: JWSRepository(jwsRemoteDataSource, jwsLocalDataSource)
                    .also { INSTANCE = it }
            }
        }

        /**
         * Used to force [getInstance] to create a new instance
         * next time it's called.
         */
        @JvmStatic
        fun destroyInstance() {
            // Callers that already hold the old instance keep using it. The next getInstance
            // builds a new one with the sources passed at that time.
            INSTANCE = null
        }
    }

}
