// Stand-in for the Weibo SDK 4.x text share object (com.sina.weibo.sdk.api.TextObject): a data holder.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
