// Stand-in for the Weibo SDK 4.x sign-in handler (com.sina.weibo.sdk.auth.sso.SsoHandler).
// Opens nothing and uses no network. authorizeWeb answers at once, on the calling thread, as the service
// does when the user cancels: listener.cancel().
// Test hooks:
//   SsoHandler.nextAnswer(Object) - the next authorizeWeb answers onSuccess(it) for an Oauth2AccessToken,
//                                   onFailure(it) for a WbConnectErrorMessage; null clears it.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    private static Object nextAnswer;

    public static void nextAnswer(Object answer) {
        nextAnswer = answer;
    }

    public SsoHandler(Activity activity) {
    }

    public void authorizeWeb(WbAuthListener listener) {
        Object answer = nextAnswer;
        nextAnswer = null;
        if (listener == null) return;
        if (answer instanceof Oauth2AccessToken) listener.onSuccess((Oauth2AccessToken) answer);
        else if (answer instanceof WbConnectErrorMessage) listener.onFailure((WbConnectErrorMessage) answer);
        else listener.cancel();
    }

    /** Nothing to hand over: authorizeWeb has already answered. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
