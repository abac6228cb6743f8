// Stand-in for the Weibo SDK 4.x image share object (com.sina.weibo.sdk.api.ImageObject): a data holder.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject extends BaseMediaObject {
    public String imagePath;
    /** JPEG bytes of the bitmap given to setImageObject (copied at once: callers recycle the bitmap). */
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
