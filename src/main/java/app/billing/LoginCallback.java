package app.billing;

import com.telbeza.lonestar.models.LoginApiResponse;

import fc.b_2;
import fc.d_2;
import fc.t_2;

import xa.l_2;

import ya.h_2;

/**
 * Routes a login response to the success callback or, for any error status, empty body or network
 * failure, to a fixed failure message.
 */
public final class LoginCallback implements d_2<LoginApiResponse> {
    final l_2 onFailureCallBack;
    final l_2 onSuccessCallBack;
    final String failureMessage;

    LoginCallback(l_2 onSuccessCallBack, l_2 onFailureCallBack, String failureMessage) {
        this.onSuccessCallBack = onSuccessCallBack;
        this.onFailureCallBack = onFailureCallBack;
        this.failureMessage = failureMessage;
    }
    @Override
    public void a(b_2<LoginApiResponse> call, t_2<LoginApiResponse> apiResponse) {
        h_2.e(call, "call");
        h_2.e(apiResponse, "apiResponse");
        LoginApiResponse loginApiResponse = apiResponse.a();
        // Success needs both a successful status and a non-null body; otherwise the caller gets
        // the fixed message.
        if (apiResponse.d() && loginApiResponse != null) {
            onSuccessCallBack.l(loginApiResponse);
        } else {
            onFailureCallBack.l(failureMessage);
        }
    }

    @Override
    public void b(b_2<LoginApiResponse> call, Throwable t) {
        h_2.e(call, "call");
        h_2.e(t, "t");
        onFailureCallBack.l(failureMessage);
    }
}
