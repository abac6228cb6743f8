/*
 * Declares the HTTP endpoints that the wallpaper app calls on its backend: account sign-up and
 * login by SMS, password or social account, profile edits, recharge and payment orders, VIP and
 * product purchases, product lists, likes, favourites and comments, uploads, messages and download
 * records. Most methods are form-encoded POSTs whose paths resolve against the base URL of the
 * Retrofit instance that implements the interface. Each response body is parsed into
 * BaseResponse<T>, with Unit or Any where the payload is not used. Three GET methods take a full
 * @Url instead of a relative path: the WeChat call, the Weibo call and the streaming file
 * download.
 */
package com.jalravio.wallpaper.net.service

import com.jalravio.wallpaper.base.BaseResponse
import com.jalravio.wallpaper.entity.Order
import com.jalravio.wallpaper.entity.ProductOperating
import com.jalravio.wallpaper.entity.Upload
import com.jalravio.wallpaper.entity.WeChat
import com.jalravio.wallpaper.entity.Weibo
import com.jalravio.wallpaper.entity.db.BannerList
import com.jalravio.wallpaper.entity.db.ClassifyList
import com.jalravio.wallpaper.entity.db.CommentList
import com.jalravio.wallpaper.entity.db.ConfigList
import com.jalravio.wallpaper.entity.db.HotConfigList
import com.jalravio.wallpaper.entity.db.MessageList
import com.jalravio.wallpaper.entity.db.MoneyFlowList
import com.jalravio.wallpaper.entity.db.Product
import com.jalravio.wallpaper.entity.db.ProductList
import com.jalravio.wallpaper.entity.db.User
import com.jalravio.wallpaper.entity.db.VIPList

import io.reactivex.Flowable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

interface JWSApiService {
    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("User/sendSms")
    fun sendSms(
            @Field("mobile") mobile: String
    ): Flowable<BaseResponse<Unit>>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("User/mobileRegister")
    fun register(
            @Field("mobile") mobile: String,
            @Field("sms_code") code: String,
            @Field("nickname") nickname: String?
    ): Flowable<BaseResponse<User>>

    /**
     * 密码登录
     */
    @FormUrlEncoded
    @POST("User/login")
    fun loginByPwd(
            @Field("account") phone: String,
            @Field("password") password: String
    ): Flowable<BaseResponse<User>>

    /**
     * 验证码登录
     */
    @FormUrlEncoded
    @POST("User/mobileLogin")
    fun loginByVerify(
            @Field("mobile") phone: String? = null,
            @Field("sms_code") code: String? = null
    ): Flowable<BaseResponse<User>>

    /**
     * 第三方登录
     */
    @FormUrlEncoded
    @POST("User/otherLogin")
    fun socialLogin(
            @Field("qq") qq: String? = null,
            @Field("weixin") wechat: String? = null,
            @Field("sina") sina: String? = null
    ): Flowable<BaseResponse<User>>

    /**
     * 绑定第三方帐号
     */
    @FormUrlEncoded
    @POST("User/bindOther")
    fun bindThirdPart(
            @Field("mobile") mobile: String? = null,
            @Field("sms_code") code: String? = null,
            @Field("type") type: String? = null,
            @Field("account") account: String? = null,
            @Field("nickname") nickname: String? = null,
            @Field("headimage") headimage: String? = null
    ): Flowable<BaseResponse<User>>

    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("User/addFeedback")
    fun feedback(
            @Field("user_id") userId: Long? = null,
            @Field("type") type: Int,
            @Field("content") content: String,
            @Field("email") email: String
    ): Flowable<BaseResponse<Unit>>

    /**
     * 获取订单信息
     */
    @FormUrlEncoded
    @POST("User/balanceRecharge")
    fun order(
            @Field("user_id") userId: Long? = null,
            @Field("amount") amount: String? = null
    ): Flowable<BaseResponse<Order>>

    /**
     * 支付宝付款
     */
    @FormUrlEncoded
    @POST("Alipay/index")
    fun aliPay(
            @Field("id") id: Long? = null
    ): Flowable<BaseResponse<Order>>

    /**
     * 微信付款
     */
    @FormUrlEncoded
    @POST("Payment/index")
    fun wechatPay(
            @Field("id") id: Long? = null
    ): Flowable<BaseResponse<Order>>

    /**
     * 购买VIP
     */
    @FormUrlEncoded
    @POST("User/buyVip")
    fun buyVip(
            @Field("user_id") userId: Long? = null,
            @Field("app_vip_rules_id") vipId: Long? = null
    ): Flowable<BaseResponse<Unit>>

    /**
     * 购买商品
     */
    @FormUrlEncoded
    @POST("AppArticle/buyArticle")
    fun buyProduct(
            @Field("user_id") userId: Long? = null,
            @Field("app_article_id") productId: Long?
    ): Flowable<BaseResponse<Unit>>

    /**
     * 获取资金流水
     */
    @FormUrlEncoded
    @POST("User/myAccount")
    fun moneyFlow(
            @Field("user_id") userId: Long? = null,
            @Field("page") page: Int? = 1,
            @Field("listRows") listRows: Int? = 20,
            @Field("price") type: Int? = null
    ): Flowable<BaseResponse<MoneyFlowList>>

    /**
     * 上传文件(七牛)
     */
    @Multipart
    @POST("My/uploadImgQiNiu")
    fun uploadImgByQiNiu(
            @Part file: MultipartBody.Part
    ): Flowable<BaseResponse<Upload>>

    /**
     * 上传文件
     */
    @Multipart
    @POST("My/uploadImg")
    fun uploadImg(
            @Part file: MultipartBody.Part
    ): Flowable<BaseResponse<Any>>

    /**
     * 修改个人信息
     */
    @FormUrlEncoded
    @POST("User/myInfo")
    fun modifyUserInfo(
            @Field("id") userId: Long?,
            @Field("mobile") mobile: String? = null,
            @Field("email") email: String? = null,
            @Field("headimage") headimage: String? = null,
            @Field("sign") sign: String? = null,
            @Field("sex") sex: String? = null,
            @Field("birthday") birthday: String? = null,
            @Field("province") province: String? = null,
            @Field("city") city: String? = null,
            @Field("qq") qq: String? = null,
            @Field("weixin") wechat: String? = null,
            @Field("sina") weibo: String? = null,
            @Field("app_is_sound") sound: String? = null,
            @Field("app_is_desktop") openWallPaper: String? = null,
            @Field("qq_nickname") qqNickName: String? = null,
            @Field("weixin_nickname") wechatNickName: String? = null,
            @Field("sina_nickname") weiboNickName: String? = null
    ): Flowable<BaseResponse<Unit>>

    /**
     * 访问微信接口
     */
    @GET
    fun accessWechatUrl(@Url url: String): Flowable<WeChat>

    /**
     * 测试邮箱
     */
    @FormUrlEncoded
    @POST("User/sendEmail")
    fun sendEmail(
            @Field("email") email: String,
            @Field("is_check") check: String
    ): Flowable<BaseResponse<Any>>

    /**
     * 忘记密码和修改密码
     */
    @FormUrlEncoded
    @POST("User/findEditPwd")
    fun forgetPwd(
            @Field("mobile") phone: String? = null,
            @Field("password") oldPassword: String? = null,
            @Field("password2") newPassword: String? = null,
            @Field("sms_code") code: String? = null
    ): Flowable<BaseResponse<Unit>>

    /**
     * 获取广告位
     */
    @FormUrlEncoded
    @POST("AppBanner/index")
    fun getBanner(
            @Field("position") position: String? = null
    ): Flowable<BaseResponse<BannerList>>

    /**
     * 获取分类
     */
    @FormUrlEncoded
    @POST("AppCategory/index")
    fun getClassify(
            @Field("status") status: String? = null
    ): Flowable<BaseResponse<ClassifyList>>

    /**
     * 获取商品列表
     */
    @FormUrlEncoded
    @POST("AppArticle/index")
    fun getProducts(
            @Field("page") page: Int? = 1,
            @Field("listRows") listRows: Int? = 20,
            @Field("name") name: String? = null,
            @Field("app_category_id") categoryId: Long? = null,
            @Field("money_type") type: String? = null,
            @Field("user_id") userId: Long? = null,
            @Field("next_id") currentId: Long? = null,
            @Field("status") status: String? = null
    ): Flowable<BaseResponse<ProductList>>

    /**
     * 获取商品详情
     */
    @FormUrlEncoded
    @POST("AppArticle/detail")
    fun getDetailInfo(
            @Field("id") id: Long,
            @Field("user_id") userId: Long? = null,
            @Field("is_open") download: String? = null
    ): Flowable<BaseResponse<Product>>

    /**
     * 获取配置信息
     */
    @POST("My/configList")
    fun getConfig(): Flowable<BaseResponse<ConfigList>>

    /**
     * 商品点赞
     */
    @FormUrlEncoded
    @POST("AppArticle/addLike")
    fun zanProduct(
            @Field("user_id") userId: Long? = null,
            @Field("app_article_id") productId: Long? = null
    ): Flowable<BaseResponse<ProductOperating>>

    /**
     * 商品取消点赞
     */
    @FormUrlEncoded
    @POST("AppArticle/delLike")
    fun unZanProduct(
            @Field("user_id") userId: Long? = null,
            @Field("app_article_id") productId: Long? = null
    ): Flowable<BaseResponse<ProductOperating>>

    /**
     * 商品收藏
     */
    @FormUrlEncoded
    @POST("AppArticle/addCollect")
    fun starProduct(
            @Field("user_id") userId: Long? = null,
            @Field("app_article_id") productId: Long? = null
    ): Flowable<BaseResponse<ProductOperating>>

    /**
     * 商品取消收藏
     */
    @FormUrlEncoded
    @POST("AppArticle/delCollect")
    fun unStarProduct(
            @Field("user_id") userId: Long? = null,
            @Field("app_article_id") productId: Long? = null
    ): Flowable<BaseResponse<ProductOperating>>

    /**
     * 获取评论信息
     */
    @FormUrlEncoded
    @POST("AppArticle/replyList")
    fun getCommentList(
            @Field("app_article_id") productId: Long?
    ): Flowable<BaseResponse<CommentList>>

    /**
     * 验证验证码
     */
    @FormUrlEncoded
    @POST("User/checkMobileCode")
    fun checkCode(
            @Field("mobile") phone: String? = null,
            @Field("code") code: String? = null
    ): Flowable<BaseResponse<Unit>>

    /**
     * 检测手机是否被注册
     */
    @FormUrlEncoded
    @POST("User/checkMobile")
    fun checkPhone(
            @Field("mobile") phone: String? = null
    ): Flowable<BaseResponse<User>>

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("User/getInfo")
    fun getUserInfo(
            @Field("id") userId: Long? = null,
            @Field("app_token") token: String?,
            @Field("qq") qq: String? = null,
            @Field("weixin") wechat: String? = null,
            @Field("sina") weibo: String? = null
    ): Flowable<BaseResponse<User>>

    /**
     * 获取VIP规则
     */
    @POST("User/vipRules")
    fun getVIP(): Flowable<BaseResponse<VIPList>>

    /**
     * 分享成功
     */
    @FormUrlEncoded
    @POST("AppArticle/addShare")
    fun shareSuccess(
            @Field("user_id") userId: Long? = null,
            @Field("app_article_id") productId: Long? = null
    ): Flowable<BaseResponse<Unit>>

    /**
     * 下载成功
     */
    @FormUrlEncoded
    @POST("AppArticle/addDownload")
    fun downloadSuccess(
            @Field("user_id") userId: Long? = null,
            @Field("app_article_id") productId: Long? = null
    ): Flowable<BaseResponse<Unit>>

    /**
     * 获取最新搜索热词
     */
    @FormUrlEncoded
    @POST("AppArticle/hotSearchList")
    fun getHotConfig(
            @Field("type") type: String
    ): Flowable<BaseResponse<HotConfigList>>

    /**
     * 消息列表
     */
    @FormUrlEncoded
    @POST("AppNews/notice")
    fun message(
            @Field("user_id") userId: Long? = null,
            @Field("page") page: Int? = 1,
            @Field("listRows") listRows: Int? = 20
    ): Flowable<BaseResponse<MessageList>>

    /**
     * 获取我的下载列表
     */
    @FormUrlEncoded
    @POST("User/myDownload")
    fun myDownload(
            @Field("user_id") userId: Long? = null,
            @Field("page") page: Int? = 1,
            @Field("listRows") listRows: Int? = 20
    ): Flowable<BaseResponse<ProductList>>

    /**
     * 获取我的收藏列表
     */
    @FormUrlEncoded
    @POST("User/myCollect")
    fun myCollect(
            @Field("user_id") userId: Long? = null,
            @Field("page") page: Int? = 1,
            @Field("listRows") listRows: Int? = 20
    ): Flowable<BaseResponse<ProductList>>

    /**
     * 删除我的收藏
     */
    @FormUrlEncoded
    @POST("User/delCollect")
    fun delCollect(
            @Field("user_id") userId: Long? = null,
            @Field("app_article_id") productIds: String? = null
    ): Flowable<BaseResponse<Unit>>

    /**
     * 批量删除我的下载
     */
    @FormUrlEncoded
    @POST("User/delDownload")
    fun delDownload(
            @Field("user_id") userId: Long? = null,
            @Field("app_article_id") productIds: String? = null
    ): Flowable<BaseResponse<Unit>>

    /**
     * 下载文件
     */
    @Streaming
    @GET
    fun download(
            @Url url: String
    ): Flowable<ResponseBody>

    /**
     * 获取微博的信息
     */
    @GET
    fun getWeiboUserInfo(
            @Url url: String
    ): Flowable<Weibo>
}
