// Stand-in for the Weibo SDK 4.x share handler (com.sina.weibo.sdk.share.WbShareHandler).
// shareMessage opens nothing; it records the message and waits for the result to be handed back through
// doResultIntent (the activity's onNewIntent), which then answers on the calling thread as the service does
// when the user cancels: onWbShareCancel(). doResultIntent with no share pending does nothing.
// Test hooks:
//   WbShareHandler.nextShareSucceeds() - the pending share answers onWbShareSuccess() instead.
//   WbShareHandler.lastMessage         - the last WeiboMultiMessage given to shareMessage.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static WeiboMultiMessage lastMessage;
    private static boolean succeeds;
    private static boolean pending;

    public static void nextShareSucceeds() {
        succeeds = true;
    }

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        lastMessage = message;
        pending = true;
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (!pending) return;
        pending = false;
        boolean ok = succeeds;
        succeeds = false;
        if (callback == null) return;
        if (ok) callback.onWbShareSuccess();
        else callback.onWbShareCancel();
    }
}
