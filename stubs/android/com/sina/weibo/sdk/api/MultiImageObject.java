// Stand-in for the Weibo SDK 4.x multi-image share object (com.sina.weibo.sdk.api.MultiImageObject): a data holder
// (the image list is not kept).
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

public class MultiImageObject extends BaseMediaObject {
    public void setImageList(ArrayList<Uri> list) {
    }
}
