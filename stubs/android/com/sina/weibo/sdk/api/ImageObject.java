// Stand-in for the Weibo SDK 4.x image share object (com.sina.weibo.sdk.api.ImageObject): a data holder
// (the bitmap given to setImageObject is not kept).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public String imagePath;

    public void setImageObject(Bitmap bitmap) {
    }
}
