// Stand-in for the QQ SDK error value (com.tencent.tauth.UiError).
package com.tencent.tauth;

public class UiError {
    public String errorMessage;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        // Only the message is kept. The SDK's UiError also has public errorCode and errorDetail
        // fields.
        this.errorMessage = errorMessage;
    }
}
