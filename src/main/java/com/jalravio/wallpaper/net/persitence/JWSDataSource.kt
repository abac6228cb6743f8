/*
 * Declares the account, product, purchase, social-login and configuration operations the app
 * calls, with each result except two delivered as an RxJava Flowable that callers subscribe to.
 * addSearchHistory and clearSearchHistory return nothing, and getSearchHistory reads back the
 * keywords they manage. Most parameters are nullable with null defaults, so a call passes only
 * what it needs and the implementation decides how absent values are handled. Two defaults read
 * the current user from AppContext at the moment of the call.
 */
package com.jalravio.wallpaper.net.persitence

import android.net.Uri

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

import io.reactivex.Flowable

/**
 * Kotlin does not let overriding functions redeclare default values, so the defaults below bind
 * every implementation and are evaluated afresh at each call site.
 */
interface JWSDataSource {

    fun sendSms(mobile: String): Flowable<Unit>

    fun register(
        mobile: String,
        code: String,
        name: String? = null
    ): Flowable<User>

    fun loginByPwd(
        account: String,
        password: String
    ): Flowable<User>

    fun loginByVerify(account: String, code: String): Flowable<User>

    fun feedback(type: Int, content: String, email: String): Flowable<Unit>

    fun checkCode(
        phone: String? = null,
        code: String? = null
    ): Flowable<Unit>

    /**
     * phone defaults to the mobile of the user held in AppContext.get().userLiveData; when that
     * LiveData holds no user, or the user has no mobile, the default is null.
     */
    fun forgetPwd(
        phone: String? = AppContext.get().userLiveData.value?.mobile,
        password: String? = null,
        code: String? = null
    ): Flowable<Unit>

    /**
     * Not wrapped in a Flowable, so the caller gets no completion or error signal;
     * getSearchHistory is the only way here to observe the stored keywords.
     */
    fun addSearchHistory(keyword: String)

    fun clearSearchHistory()

    fun getSearchHistory(): Flowable<List<String>>

    /**
     * Every filter is optional, so one method can serve paging, lookup by productId and search by
     * name, type, status or categoryId; which combinations are honoured is up to the
     * implementation.
     */
    fun getProducts(
        page: Int? = null,
        productId: Long? = null,
        type: String? = null,
        status: String? = null,
        categoryId: Long? = null,
        name: String? = null
    ): Flowable<List<Product>>

    fun getBanner(position: Int): Flowable<List<Banner>>

    fun zanProduct(productId: Long? = null): Flowable<ProductOperating>

    fun unZanProduct(productId: Long? = null): Flowable<ProductOperating>

    fun starProduct(productId: Long? = null): Flowable<ProductOperating>

    fun unStarProduct(productId: Long? = null): Flowable<ProductOperating>

    fun downloadSuccess(productId: Long? = null): Flowable<Unit>

    fun buyProduct(productId: Long?): Flowable<Unit>

    /**
     * Takes the ids as one String rather than a List, so encoding several ids is left to the
     * caller and implementation.
     */
    fun delCollect(productIds: String? = null): Flowable<Unit>

    fun delDownload(productIds: String? = null): Flowable<Unit>

    fun getDetailInfo(id: Long): Flowable<Product>

    fun getProductDownloadUrl(id: Long): Flowable<Product>

    fun getCommentList(productId: Long?): Flowable<List<Comment>>

    fun myDownload(page: Int? = null): Flowable<List<Product>>

    fun myCollect(page: Int? = null): Flowable<List<Product>>

    fun getVIP(): Flowable<List<VIP>>

    fun buyVip(vipId: Long? = null): Flowable<Unit>

    fun order(amount: String? = null, type: Int): Flowable<Order>

    fun moneyFlow(page: Int? = null, type: Int? = null): Flowable<List<MoneyFlow>>

    /**
     * All sixteen fields default to null, so a call can name only the fields it sets.
     */
    fun modifyUserInfo(
        mobile: String? = null,
        email: String? = null,
        headimage: String? = null,
        sign: String? = null,
        sex: String? = null,
        birthday: String? = null,
        province: String? = null,
        city: String? = null,
        qq: String? = null,
        wechat: String? = null,
        weibo: String? = null,
        sound: String? = null,
        openWallPaper: String? = null,
        qqNickName: String? = null,
        wechatNickName: String? = null,
        weiboNickName: String? = null
    ): Flowable<Unit>

    fun uploadImg(uri: Uri? = null): Flowable<Upload>

    fun getClassify(): Flowable<List<Classify>>

    fun getHotConfig(type: String): Flowable<List<HotConfig>>

    fun getMessageList(page: Int?): Flowable<List<Message>>

    fun socialLogin(qq: String? = null, wechat: String? = null, sina: String? = null): Flowable<User>

    fun bindThirdPart(
        mobile: String? = null,
        code: String? = null,
        type: String? = null,
        openid: String? = null,
        nickname: String? = null,
        avatar: String? = null
    ): Flowable<User>

    fun checkIsRegister(mobile: String): Flowable<User>

    fun getWeiboUserInfo(url: String): Flowable<Weibo>

    fun accessWechatUrl(url: String): Flowable<WeChat>

    /**
     * id defaults to the current user's id from userLiveData, read when the call is made; with no
     * user set it is null.
     */
    fun getUserInfo(
        id: Long? = AppContext.get().userLiveData.value?.id,
        token: String? = null,
        qq: String?=null,
        wechat: String?=null,
        weibo: String?=null
    ): Flowable<User>

    fun getConfig(): Flowable<List<Config>>

}
