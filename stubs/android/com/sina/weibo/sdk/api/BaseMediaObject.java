// Stand-in for the Weibo SDK 4.x share media base type (com.sina.weibo.sdk.api.BaseMediaObject): a data holder.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    public String title;
    public String description;
    public byte[] thumbData;
    public String identify;
    public String actionUrl;
}
