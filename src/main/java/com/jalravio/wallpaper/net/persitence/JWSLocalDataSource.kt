/*
 * Keeps search history in a local ObjectBox store and gives empty results for every other call the
 * data source contract defines. The three history methods share one lazily opened SearchHistory
 * box: addSearchHistory writes, getSearchHistory reads, and clearSearchHistory wipes it. Every
 * other override ignores its arguments and returns Flowable.empty(), which completes without
 * emitting a value.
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
import com.jalravio.wallpaper.entity.db.SearchHistory
import com.jalravio.wallpaper.entity.db.SearchHistory_
import com.jalravio.wallpaper.entity.db.User
import com.jalravio.wallpaper.entity.db.VIP

import io.objectbox.BoxStore
import io.reactivex.Flowable

// 本地数据源，目前实现了记录搜索历史的方法即可
class JWSLocalDataSource(boxStore: BoxStore) : JWSDataSource {
    /**
     * The box is opened on first use, so building this source does not touch the store until a
     * history method runs.
     */
    private val historyBox by lazy { boxStore.boxFor(SearchHistory::class.java) }



    /**
     * Flowable.empty() only signals completion, so a subscriber's onNext never fires and callers
     * waiting for a User from this source receive none.
     */
    override fun socialLogin(qq: String?, wechat: String?, sina: String?): Flowable<User> {
        return Flowable.empty()
    }

    override fun bindThirdPart(
        mobile: String?,
        code: String?,
        type: String?,
        openid: String?,
        nickname: String?,
        avatar: String?
    ): Flowable<User> {
        return Flowable.empty()
    }

    override fun downloadSuccess(productId: Long?): Flowable<Unit> {
        return Flowable.empty()
    }

    override fun forgetPwd(phone: String?, password: String?, code: String?): Flowable<Unit> {
        return Flowable.empty()
    }

    override fun buyVip(vipId: Long?): Flowable<Unit> {
        return Flowable.empty()
    }

    override fun getConfig(): Flowable<List<Config>> {
        return Flowable.empty()
    }

    /**
     * The uri is never read, so a null uri is accepted and still produces no Upload.
     */
    override fun uploadImg(uri: Uri?): Flowable<Upload> {
        return Flowable.empty()
    }

    override fun delDownload(productIds: String?): Flowable<Unit> {
        return Flowable.empty()
    }

    override fun delCollect(productIds: String?): Flowable<Unit> {
        return Flowable.empty()
    }

    override fun myDownload(page: Int?): Flowable<List<Product>> {
        return Flowable.empty()
    }

    override fun checkCode(phone: String?, code: String?): Flowable<Unit> {
        return Flowable.empty()
    }

    override fun getWeiboUserInfo(url: String): Flowable<Weibo> {
        return Flowable.empty()
    }

    /**
     * Neither amount nor type is checked, so this source never creates an Order.
     */
    override fun order(amount: String?, type: Int): Flowable<Order> {
        return Flowable.empty()
    }

    override fun buyProduct(productId: Long?): Flowable<Unit> {
        return Flowable.empty()
    }

    override fun getCommentList(productId: Long?): Flowable<List<Comment>> {
        return Flowable.empty()
    }

    override fun getHotConfig(type: String): Flowable<List<HotConfig>> {
        return Flowable.empty()
    }

    // 添加搜索记录，已存在的关键词不重复保存
    override fun addSearchHistory(keyword: String) {

        // The query is rebuilt on each call and runs synchronously on the caller's thread,
        // matching records whose stored value equals the keyword.
        val historys = historyBox.query()
            .equal(SearchHistory_.value, keyword)
            .build()
            .find()


        // An existing keyword is left where it is rather than moved, so adding "a", "b", then "a"
        // stores only a and b, and getSearchHistory returns [b, a].
        if (historys.size == 0) {
            // The null first argument lets the box assign the id on put.
            historyBox.put(SearchHistory(null, keyword))
        }


    }

    // 获取搜索记录
    override fun getSearchHistory(): Flowable<List<String>> {
        // Flowable.just receives the result of find() when this method is called, not at
        // subscription, so a subscriber sees the history as it stood at call time even if records
        // are added before it subscribes.
        return Flowable.just(historyBox.query().build().find()).map { list ->

            list.map {
                // The plain query returns records in id (insertion) order, reversed below so the
                // newest comes first. The list maps one to one with stored records, so it has no
                // duplicates only as long as addSearchHistory kept it that way.
                it.value
            }.reversed()

        }
    }

    // 清空历史记录
    override fun clearSearchHistory() {
        // After this clear, getSearchHistory emits an empty list, whereas the other calls in this
        // source emit nothing at all.
        historyBox.removeAll()
    }

    override fun myCollect(page: Int?): Flowable<List<Product>> {
        return Flowable.empty()
    }

    override fun getVIP(): Flowable<List<VIP>> {
        return Flowable.empty()
    }

    override fun moneyFlow(page: Int?, type: Int?): Flowable<List<MoneyFlow>> {
        return Flowable.empty()
    }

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
        return Flowable.empty()
    }

    override fun getMessageList(page: Int?): Flowable<List<Message>> {
        return Flowable.empty()
    }

    /**
     * Credentials are ignored, and the returned stream completes without a User, so a login
     * through this source never yields a signed-in user.
     */
    override fun loginByPwd(account: String, password: String): Flowable<User> {
        return Flowable.empty()
    }

    override fun loginByVerify(account: String, code: String): Flowable<User> {
        return Flowable.empty()
    }

    override fun getBanner(position: Int): Flowable<List<Banner>> {
        return Flowable.empty()
    }


    override fun accessWechatUrl(url: String): Flowable<WeChat> {
        return Flowable.empty()
    }

    override fun getUserInfo(
        id: Long?,
        token: String?,
        qq: String?,
        wechat: String?,
        weibo: String?
    ): Flowable<User> {
        return Flowable.empty()
    }

    override fun getDetailInfo(id: Long): Flowable<Product> {
        return Flowable.empty()
    }

    override fun getProductDownloadUrl(id: Long): Flowable<Product> {
        return Flowable.empty()
    }

    override fun feedback(type: Int, content: String, email: String): Flowable<Unit> {
        return Flowable.empty()
    }

    /**
     * All filters and the page number are ignored, and callers get no emission rather than an
     * empty product list, unlike the history read.
     */
    override fun getProducts(
        page: Int?,
        productId: Long?,
        type: String?,
        status: String?,
        categoryId: Long?,
        name: String?
    ): Flowable<List<Product>> {
        return Flowable.empty()
    }

    override fun getClassify(): Flowable<List<Classify>> {
        return Flowable.empty()
    }

    override fun sendSms(mobile: String): Flowable<Unit> {
        return Flowable.empty()
    }

    override fun checkIsRegister(mobile: String): Flowable<User> {
        return Flowable.empty()
    }

    override fun register(mobile: String, code: String, name: String?): Flowable<User> {
        return Flowable.empty()
    }



    /**
     * This and the other like or star toggles below return no ProductOperating, so a caller that
     * waits for updated counts receives nothing from this source.
     */
    override fun zanProduct(productId: Long?): Flowable<ProductOperating> {
        return Flowable.empty()
    }

    override fun unZanProduct(productId: Long?): Flowable<ProductOperating> {
        return Flowable.empty()
    }

    override fun starProduct(productId: Long?): Flowable<ProductOperating> {
        return Flowable.empty()
    }

    override fun unStarProduct(productId: Long?): Flowable<ProductOperating> {
        // Like the other product toggles, this returns a stream that completes without a value,
        // whatever productId is given, including null.
        return Flowable.empty()
    }

}
