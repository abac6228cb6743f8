// Stand-in for the QQ SDK profile request (com.tencent.connect.UserInfo). No network: getUserInfo answers at
// once, on the calling thread, like a cancelled request (onCancel) unless a test queued an answer with
// com.tencent.tauth.Tencent.nextAnswer (a JSONObject profile gives onComplete(it)). Recorded as lastCall
// "getUserInfo".
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        Tencent.answer("getUserInfo", null, listener);
    }
}
