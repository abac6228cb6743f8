// Stand-in for the QQ SDK session token (com.tencent.connect.auth.QQToken): only handed from
// Tencent.getQQToken to connect.UserInfo, which does not read it.
package com.tencent.connect.auth;

public class QQToken {
}
