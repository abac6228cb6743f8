// Stand-in for the Weibo SDK 4.x video share object (com.sina.weibo.sdk.api.VideoSourceObject): a data holder.
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class VideoSourceObject extends BaseMediaObject {
    public Uri videoPath;
    public Uri coverPath;
}
