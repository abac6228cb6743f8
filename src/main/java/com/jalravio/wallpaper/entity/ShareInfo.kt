/*
 * Builds share requests for QQ, QZone, WeChat and Sina as ShareInfo values, each holding a target
 * type and a Bundle of named parameters. Every companion factory creates a fresh ShareInfo whose
 * default Bundle is non-null, writes a content-type entry and the required fields, then adds
 * optional fields only when they are non-null. QQ and QZone factories use literal keys such as
 * "req_type" and "title". WeChat and Sina factories use the KEY_* constants and hand title,
 * summary and thumbnail to private helpers. Whatever consumes a ShareInfo must read the Bundle
 * with the same keys and type constants defined here.
 */
package com.jalravio.wallpaper.entity

import android.os.Bundle
import android.support.annotation.DrawableRes

/**
 * 分享实体类
 */
data class ShareInfo(
        /**
         * 分享类型：QQ, QZone, WECHAT，WEB
         */
        var type: Int,
        var params: Bundle? = Bundle()) {

    /**
     * The constants fall into separate value spaces. TYPE_SHARE_QQ to TYPE_SHARE_SINA go into
     * ShareInfo.type, TYPE_SHARE_TEXT, IMG, MUSIC, VIDEO and WEB are stored under KEY_WECHAT_TYPE,
     * and TYPE_SINA_* go under KEY_SINA_TYPE. Numbers repeat across these spaces
     * (TYPE_SHARE_Q_ZONE and TYPE_SHARE_IMG are both 1), so a value only has meaning next to the
     * field it was read from.
     */
    companion object {

        /**
         * 1. QQ分享
         */
        const val TYPE_SHARE_QQ = 0
        /**
         * 2. QZone分享
         */
        const val TYPE_SHARE_Q_ZONE = 1
        /**
         * The WeChat factories choose between these two from their isTimeLine flag: true gives
         * TYPE_SHARE_MOMENTS (3) and false gives TYPE_SHARE_WECHAT (2).
         */
        const val TYPE_SHARE_WECHAT = 2
        const val TYPE_SHARE_MOMENTS = 3
        const val TYPE_SHARE_WEB = 4
        const val TYPE_SHARE_SINA = 4

        /**
         * 分享参数说明:图文、网页
         */
        const val TYPE_SHARE_IMG = 1
        const val TYPE_SHARE_MUSIC = 2
        const val TYPE_SHARE_VIDEO = 3

        const val TYPE_SHARE_TEXT = 0

        /**
         * Stored under KEY_SINA_TYPE to tell which Sina content layout the Bundle carries; the
         * Sina factories below write 1, 2, 3 or 4.
         */
        const val TYPE_SINA_TEXT = 0
        const val TYPE_SINA_IMG_TEXT = 1
        const val TYPE_SINA_MULTI_IMAGES = 2
        const val TYPE_SINA_VIDEO = 3
        const val TYPE_SINA_WEB = 4

        /**
         * 分享Key
         */
        const val KEY_WECHAT_TYPE = "KEY_WECHAT_TYPE"
        const val KEY_WECHAT_TITLE = "KEY_WECHAT_TITLE"
        const val KEY_WECHAT_TEXT = "KEY_WECHAT_TEXT"
        const val KEY_WECHAT_SUMMARY = "KEY_WECHAT_SUMMARY"


        /**
         * A WeChat thumbnail arrives either as a drawable resource id under KEY_WECHAT_IMG_RES (an
         * Int) or as an address under KEY_WECHAT_IMG_URL (a String), so a reader must check both
         * keys with the matching getter.
         */
        const val KEY_WECHAT_IMG_RES = "KEY_WECHAT_IMG_RES"
        const val KEY_WECHAT_IMG_URL = "KEY_WECHAT_IMG_URL"

        const val KEY_WECHAT_MUSIC_URL = "KEY_WECHAT_MUSIC_URL"
        const val KEY_WECHAT_VIDEO_URL = "KEY_WECHAT_VIDEO_URL"

        const val KEY_WECHAT_WEB_URL = "KEY_WECHAT_WEB_URL"

        const val KEY_SINA_TYPE = "KEY_SINA_TYPE"
        const val KEY_SINA_TITLE = "KEY_SINA_TITLE"
        const val KEY_SINA_TEXT = "KEY_SINA_TEXT"
        const val KEY_SINA_SUMMARY = "KEY_SINA_SUMMARY"


        const val KEY_SINA_IMG_RES = "KEY_SINA_IMG_RES"
        const val KEY_SINA_IMG_URL = "KEY_SINA_IMG_URL"

        /**
         * This key holds an ArrayList<String> rather than a single String, so it must be read back
         * as a string array list.
         */
        const val KEY_SINA_MULTI_IMG = "KEY_SINA_MULTI_IMG"

        const val KEY_SINA_VIDEO_URL = "KEY_SINA_VIDEO_URL"

        const val KEY_SINA_WEB_URL = "KEY_SINA_WEB_URL"


        /**
         * 1. 图文分享
         *
         * @param title ：分享标题
         * @param targetUrl ：点击的跳转链接
         * @param imgUrl ：分享图文的图标
         * @param summary ：分享的摘要
         * @param appName ：分享的应用
         */
        fun createImageTextInfoToQQ(title: String, targetUrl: String, imgUrl: String? = null, summary: String? = null, appName: String? = null): ShareInfo {
            // The constructor default supplies the Bundle, so params is non-null here and each ?.
            // call writes; the safe calls would skip only if params were null.
            val shareInfo = ShareInfo(TYPE_SHARE_QQ)
            // "req_type" is 1 here. createImageInfoToQQ, createMusicInfoToQQ and createAppInfoToQQ
            // all write 5, so that value alone does not tell those three requests apart.
            shareInfo.params?.putInt("req_type", 1)//设置分享的类型
            shareInfo.params?.putString("title", title)//分享的标题
            shareInfo.params?.putString("targetUrl", targetUrl)//点击的跳转链接
            // A null optional field is left out of the Bundle, not stored. For example, a call
            // with only title and targetUrl yields exactly three entries: req_type, title and
            // targetUrl.
            if (imgUrl != null) {
                shareInfo.params?.putString("imageUrl", imgUrl)//分享图文的图标
            }
            if (summary != null) {
                shareInfo.params?.putString("summary", summary)//分享的摘要
            }
            if (appName != null) {
                shareInfo.params?.putString("appName", appName)//分享的应用
            }
            return shareInfo
        }

        /**
         * An image-only QQ share writes no title or target link, and the address goes under
         * "imageLocalUrl" rather than "imageUrl", giving at most three entries.
         */
        fun createImageInfoToQQ(imageUrl: String, appName: String? = null): ShareInfo {
            val shareInfo = ShareInfo(TYPE_SHARE_QQ)
            shareInfo.params?.putInt("req_type", 5)//设置分享的类型
            shareInfo.params?.putString("imageLocalUrl", imageUrl)//分享图像的URL
            if (appName != null) {
                shareInfo.params?.putString("appName", appName)//分享的应用
            }
            return shareInfo
        }

        /**
         * 2. 音乐分享,跟图文分享差不多,不过它多了一个URL
         */
        fun createMusicInfoToQQ(title: String, targetUrl: String, musicUrl: String,
                                imgUrl: String? = null, summary: String? = null, appName: String? = null): ShareInfo {
            // Same layout as the QQ image-text request plus "audio_url". title, targetUrl and
            // audio_url are always written; the other fields are written only when non-null.
            val shareInfo = ShareInfo(TYPE_SHARE_QQ)
            shareInfo.params?.putInt("req_type", 5)//设置分享的类型
            shareInfo.params?.putString("title", title)//分享的标题
            shareInfo.params?.putString("targetUrl", targetUrl)//点击的跳转链接
            shareInfo.params?.putString("audio_url", musicUrl)//音频 URL
            if (imgUrl != null) {
                shareInfo.params?.putString("imageUrl", imgUrl)//分享图文的图标
            }
            if (summary != null) {
                shareInfo.params?.putString("summary", summary)//分享的摘要
            }
            if (appName != null) {
                shareInfo.params?.putString("appName", appName)//分享的应用
            }
            return shareInfo
        }


        /**
         * 3.分享应用
         */
        fun createAppInfoToQQ(title: String, imgUrl: String? = null,
                              summary: String? = null, appName: String? = null): ShareInfo {
            // This QQ factory takes no target link, so its Bundle never contains "targetUrl".
            val shareInfo = ShareInfo(TYPE_SHARE_QQ)
            shareInfo.params?.putInt("req_type", 5)// 设置分享的类型
            shareInfo.params?.putString("title", title)// 分享的标题
            if (imgUrl != null) {
                shareInfo.params?.putString("imageUrl", imgUrl)// 分享图文的图标
            }
            if (summary != null) {
                shareInfo.params?.putString("summary", summary)// 分享的摘要
            }
            if (appName != null) {
                shareInfo.params?.putString("appName", appName)// 分享的应用
            }

            return shareInfo
        }

        /**
         * 4.分享到QZone 图文分享 , 区别于QQ分享它多了一个封面
         *
         * @param title ：分享标题
         * @param targetUrl ：点击分享内容跳转的链接地址
         * @param imgUrl ：封面图片地址
         * @param summary ：QZone平台显示的摘要
         */
        fun createImageTextInfoToQZone(title: String, targetUrl: String, imgUrl: String? = null,
                                       summary: String? = null, appName: String? = null): ShareInfo {
            // Targets TYPE_SHARE_Q_ZONE and uses the same literal keys as the QQ image-text
            // request, except that the cover is stored differently.
            val shareInfo = ShareInfo(TYPE_SHARE_Q_ZONE)
            shareInfo.params?.putInt("req_type", 1)//设置分享的类型
            shareInfo.params?.putString("title", title)//分享的标题
            shareInfo.params?.putString("targetUrl", targetUrl)//点击的跳转链接
            if (imgUrl != null) {
                // The cover is wrapped in a one-element ArrayList and stored with
                // putStringArrayList. Under QZone, "imageUrl" therefore holds a list, while the QQ
                // factories store a plain String under the same key.
                val imgUrlList = ArrayList<String>()
                imgUrlList.add(imgUrl)//分享图文的图标
                shareInfo.params?.putStringArrayList("imageUrl", imgUrlList)//设置分享的图像封面
            }
            if (summary != null) {
                shareInfo.params?.putString("summary", summary)//分享的摘要
            }
            if (appName != null) {
                shareInfo.params?.putString("appName", appName)//分享的应用
            }
            return shareInfo
        }

        /**
         * 5.微信
         */
        fun createTextInfoToWeChat(isTimeLine: Boolean, text: String): ShareInfo {
            // Plain text share: the Bundle holds only KEY_WECHAT_TYPE = TYPE_SHARE_TEXT (0) and
            // KEY_WECHAT_TEXT.
            val shareInfo = ShareInfo(if (isTimeLine) TYPE_SHARE_MOMENTS else TYPE_SHARE_WECHAT)
            shareInfo.params?.putInt(KEY_WECHAT_TYPE, TYPE_SHARE_TEXT)
            shareInfo.params?.putString(KEY_WECHAT_TEXT, text)
            return shareInfo
        }

        /**
         * Overloaded with the Int version below, and the compiler picks the overload by the type
         * of the second argument. A String address goes under KEY_WECHAT_IMG_URL.
         */
        fun createImageInfoToWeChat(isTimeLine: Boolean, imgUrl: String): ShareInfo {
            val shareInfo = ShareInfo(if (isTimeLine) TYPE_SHARE_MOMENTS else TYPE_SHARE_WECHAT)
            shareInfo.params?.putInt(KEY_WECHAT_TYPE, TYPE_SHARE_IMG)
            shareInfo.params?.putString(KEY_WECHAT_IMG_URL, imgUrl)
            return shareInfo
        }

        /**
         * A drawable resource id goes under KEY_WECHAT_IMG_RES with putInt, so a reader must check
         * the resource key as well as the address key.
         */
        fun createImageInfoToWeChat(isTimeLine: Boolean, @DrawableRes imgRes: Int): ShareInfo {
            val shareInfo = ShareInfo(if (isTimeLine) TYPE_SHARE_MOMENTS else TYPE_SHARE_WECHAT)
            shareInfo.params?.putInt(KEY_WECHAT_TYPE, TYPE_SHARE_IMG)
            shareInfo.params?.putInt(KEY_WECHAT_IMG_RES, imgRes)
            return shareInfo
        }

        /**
         * The two music overloads differ only in the fourth parameter: a resource id (Int?) here
         * and an address (String?) in the next. The helper adds title, imgRes and summary only
         * when each is non-null.
         */
        fun createMusicInfoToWeChat(isTimeLine: Boolean, musicUrl: String, title: String? = null,
                                    @DrawableRes imgRes: Int? = null, summary: String? = null): ShareInfo {
            val shareInfo = ShareInfo(if (isTimeLine) TYPE_SHARE_MOMENTS else TYPE_SHARE_WECHAT)
            shareInfo.params?.putInt(KEY_WECHAT_TYPE, TYPE_SHARE_IMG)
            shareInfo.params?.putString(KEY_WECHAT_MUSIC_URL, musicUrl)
            addWechatTitleSummaryAndThumbRes(shareInfo.params, title, summary, imgRes)
            return shareInfo
        }

        /**
         * Hands the optional title, summary and thumbnail address to
         * addWechatTitleSummaryAndThumbUrl; the music address is always written.
         */
        fun createMusicInfoToWeChat(isTimeLine: Boolean, musicUrl: String, title: String? = null,
                                    imgUrl: String? = null, summary: String? = null): ShareInfo {
            val shareInfo = ShareInfo(if (isTimeLine) TYPE_SHARE_MOMENTS else TYPE_SHARE_WECHAT)
            shareInfo.params?.putInt(KEY_WECHAT_TYPE, TYPE_SHARE_IMG)
            shareInfo.params?.putString(KEY_WECHAT_MUSIC_URL, musicUrl)
            addWechatTitleSummaryAndThumbUrl(shareInfo.params, title, summary, imgUrl)
            return shareInfo
        }

        /**
         * Here title, summary and imgRes are non-null parameters, so every null check in the
         * helper passes. The Bundle always ends with five entries: type, video address, title,
         * summary and thumbnail resource.
         */
        fun createVideoInfoToWeChat(isTimeLine: Boolean, videoUrl: String, imgRes: Int, title: String, summary: String): ShareInfo {
            val shareInfo = ShareInfo(if (isTimeLine) TYPE_SHARE_MOMENTS else TYPE_SHARE_WECHAT)
            shareInfo.params?.putInt(KEY_WECHAT_TYPE, TYPE_SHARE_VIDEO)
            shareInfo.params?.putString(KEY_WECHAT_VIDEO_URL, videoUrl)
            addWechatTitleSummaryAndThumbRes(shareInfo.params, title, summary, imgRes)
            return shareInfo
        }

        /**
         * Gives the same five-entry result as the resource overload, but the thumbnail is stored
         * as a String under KEY_WECHAT_IMG_URL.
         */
        fun createVideoInfoToWeChat(isTimeLine: Boolean, videoUrl: String, imgUrl: String, title: String, summary: String): ShareInfo {
            val shareInfo = ShareInfo(if (isTimeLine) TYPE_SHARE_MOMENTS else TYPE_SHARE_WECHAT)
            shareInfo.params?.putInt(KEY_WECHAT_TYPE, TYPE_SHARE_VIDEO)
            shareInfo.params?.putString(KEY_WECHAT_VIDEO_URL, videoUrl)
            addWechatTitleSummaryAndThumbUrl(shareInfo.params, title, summary, imgUrl)
            return shareInfo
        }

        /**
         * Web page share with KEY_WECHAT_TYPE = TYPE_SHARE_WEB (4). Only webUrl is required; the
         * thumbnail resource, title and summary are written only when non-null.
         */
        fun createWebPageInfoToWeChat(isTimeLine: Boolean, webUrl: String, imgRes: Int? = null,
                                      title: String? = null, summary: String? = null): ShareInfo {
            val shareInfo = ShareInfo(if (isTimeLine) TYPE_SHARE_MOMENTS else TYPE_SHARE_WECHAT)
            shareInfo.params?.putInt(KEY_WECHAT_TYPE, TYPE_SHARE_WEB)
            shareInfo.params?.putString(KEY_WECHAT_WEB_URL, webUrl)
            addWechatTitleSummaryAndThumbRes(shareInfo.params, title, summary, imgRes)
            return shareInfo
        }

        fun createWebPageInfoToWeChat(isTimeLine: Boolean, webUrl: String, imgUrl: String? = null,
                                      title: String? = null, summary: String? = null): ShareInfo {
            val shareInfo = ShareInfo(if (isTimeLine) TYPE_SHARE_MOMENTS else TYPE_SHARE_WECHAT)
            shareInfo.params?.putInt(KEY_WECHAT_TYPE, TYPE_SHARE_WEB)
            shareInfo.params?.putString(KEY_WECHAT_WEB_URL, webUrl)
            addWechatTitleSummaryAndThumbUrl(shareInfo.params, title, summary, imgUrl)
            return shareInfo
        }

        /**
         * Used by the WeChat music, video and web factories. Each argument is written only when
         * both it and params are non-null, so a null params makes the call do nothing. The title
         * and summary keys match those of the URL variant; only the thumbnail key and the put type
         * differ.
         */
        private fun addWechatTitleSummaryAndThumbRes(params: Bundle?, title: String?, summary: String?, @DrawableRes imgRes: Int?) {
            if (title != null && params != null) {
                params.putString(KEY_WECHAT_TITLE, title)
            }
            if (summary != null && params != null) {
                params.putString(KEY_WECHAT_SUMMARY, summary)
            }
            if (imgRes != null && params != null) {
                params.putInt(KEY_WECHAT_IMG_RES, imgRes)
            }
        }

        /**
         * Mirrors the resource helper for thumbnail addresses, writing KEY_WECHAT_IMG_URL as a
         * String.
         */
        private fun addWechatTitleSummaryAndThumbUrl(params: Bundle?, title: String?, summary: String?, imgUrl: String?) {
            if (title != null && params != null) {
                params.putString(KEY_WECHAT_TITLE, title)
            }
            if (summary != null && params != null) {
                params.putString(KEY_WECHAT_SUMMARY, summary)
            }
            if (imgUrl != null && params != null) {
                params.putString(KEY_WECHAT_IMG_URL, imgUrl)
            }
        }

        /**
         * Sina counterpart of the WeChat helpers, using the KEY_SINA_* keys with the same rule:
         * write each field only when it and params are non-null.
         */
        private fun addSinaTitleSummaryAndThumbRes(params: Bundle?, title: String?, summary: String?, @DrawableRes imgRes: Int?) {
            if (title != null && params != null) {
                params.putString(KEY_SINA_TITLE, title)
            }
            if (summary != null && params != null) {
                params.putString(KEY_SINA_SUMMARY, summary)
            }
            if (imgRes != null && params != null) {
                params.putInt(KEY_SINA_IMG_RES, imgRes)
            }
        }

        private fun addSinaTitleSummaryAndThumbUrl(params: Bundle?, title: String?, summary: String?, imgUrl: String?) {
            if (title != null && params != null) {
                params.putString(KEY_SINA_TITLE, title)
            }
            if (summary != null && params != null) {
                params.putString(KEY_SINA_SUMMARY, summary)
            }
            if (imgUrl != null && params != null) {
                params.putString(KEY_SINA_IMG_URL, imgUrl)
            }
        }

        /**
         * Image-text share for Sina. The Bundle holds KEY_SINA_TYPE = TYPE_SINA_IMG_TEXT (1) and
         * the text, and the image address goes through the thumbnail helper into KEY_SINA_IMG_URL.
         */
        fun createImageTextInfoToSina(img: String, text: String): ShareInfo {
            val shareInfo = ShareInfo(TYPE_SHARE_SINA)
            shareInfo.params?.putInt(KEY_SINA_TYPE, TYPE_SINA_IMG_TEXT)
            shareInfo.params?.putString(KEY_SINA_TEXT, text)
            // The title and summary literals are non-null, so the helper also writes
            // KEY_SINA_TITLE and KEY_SINA_SUMMARY next to the image.
            addSinaTitleSummaryAndThumbUrl(shareInfo.params, "", "", img)
            return shareInfo
        }

        /**
         * Resource overload with the same entries, except that the image goes under
         * KEY_SINA_IMG_RES as an Int.
         */
        fun createImageTextInfoToSina(@DrawableRes img: Int, text: String): ShareInfo {
            val shareInfo = ShareInfo(TYPE_SHARE_SINA)
            shareInfo.params?.putInt(KEY_SINA_TYPE, TYPE_SINA_IMG_TEXT)
            shareInfo.params?.putString(KEY_SINA_TEXT, text)
            addSinaTitleSummaryAndThumbRes(shareInfo.params, "", "", img)
            return shareInfo
        }

        /**
         * Several images travel as one list under KEY_SINA_MULTI_IMG, and no title, summary or
         * thumbnail entries are added.
         */
        fun createMultiImageInfoToSina(images: List<String>, text: String): ShareInfo {
            val shareInfo = ShareInfo(TYPE_SHARE_SINA)
            shareInfo.params?.putInt(KEY_SINA_TYPE, TYPE_SINA_MULTI_IMAGES)
            // ArrayList(images) copies the caller's list into the ArrayList that
            // putStringArrayList requires. Later changes to the caller's list therefore do not
            // reach the Bundle.
            shareInfo.params?.putStringArrayList(KEY_SINA_MULTI_IMG, ArrayList(images))
            shareInfo.params?.putString(KEY_SINA_TEXT, text)
            return shareInfo
        }


        /**
         * The cover image is stored as the thumbnail address under KEY_SINA_IMG_URL, next to the
         * video address and the text. The literal title and summary passed to the helper mean
         * those two keys are written as well.
         */
        fun createVideoInfoToSina(videoUrl: String, coverImage: String, text: String): ShareInfo {
            val shareInfo = ShareInfo(TYPE_SHARE_SINA)
            shareInfo.params?.putInt(KEY_SINA_TYPE, TYPE_SINA_VIDEO)
            shareInfo.params?.putString(KEY_SINA_VIDEO_URL, videoUrl)
            shareInfo.params?.putString(KEY_SINA_TEXT, text)
            addSinaTitleSummaryAndThumbUrl(shareInfo.params, "", "", coverImage)
            return shareInfo
        }


        /**
         * In the other Sina factories text is a non-null parameter; here it is nullable and is
         * passed straight to putString with no null check. title is required, while summary and
         * the resource thumbnail go in only when non-null.
         */
        fun createWebInfoToSina(webUrl: String, title: String, summary: String?, @DrawableRes img: Int?, text: String?): ShareInfo {
            val shareInfo = ShareInfo(TYPE_SHARE_SINA)
            shareInfo.params?.putInt(KEY_SINA_TYPE, TYPE_SINA_WEB)
            shareInfo.params?.putString(KEY_SINA_WEB_URL, webUrl)
            shareInfo.params?.putString(KEY_SINA_TEXT, text)
            addSinaTitleSummaryAndThumbRes(shareInfo.params, title, summary, img)
            return shareInfo
        }


        /**
         * Address overload of the web share with identical entries, except that the thumbnail goes
         * under KEY_SINA_IMG_URL as a String.
         */
        fun createWebInfoToSina(webUrl: String, title: String, summary: String?, imgUrl: String?, text: String?): ShareInfo {
            val shareInfo = ShareInfo(TYPE_SHARE_SINA)
            shareInfo.params?.putInt(KEY_SINA_TYPE, TYPE_SINA_WEB)
            shareInfo.params?.putString(KEY_SINA_WEB_URL, webUrl)
            shareInfo.params?.putString(KEY_SINA_TEXT, text)
            addSinaTitleSummaryAndThumbUrl(shareInfo.params, title, summary, imgUrl)
            return shareInfo
        }
    }

}
