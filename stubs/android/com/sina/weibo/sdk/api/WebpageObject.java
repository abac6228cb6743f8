// Stand-in for the Weibo SDK 4.x web page share object (com.sina.weibo.sdk.api.WebpageObject): a data holder
// (identify and actionUrl live in BaseMediaObject).
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
