// Stand-in for the QQ wallet pay factory (com.tencent.mobileqq.openpay.api.OpenApiFactory).
// The IOpenApi it gives pays nothing: execApi records the request in OpenApiFactory.lastRequest (for tests)
// and returns false. No test hook: the app never sends a QQ wallet payment.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class OpenApiFactory {
    public static PayApi lastRequest;

    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean execApi(PayApi api) {
                lastRequest = api;
                return false;
            }
        };
    }
}
