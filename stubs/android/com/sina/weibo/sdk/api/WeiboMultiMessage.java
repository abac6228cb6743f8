// Stand-in for the Weibo SDK 4.x share message container (com.sina.weibo.sdk.api.WeiboMultiMessage).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public MultiImageObject multiImageObject;
    public VideoSourceObject videoSourceObject;
    public BaseMediaObject mediaObject;
}
