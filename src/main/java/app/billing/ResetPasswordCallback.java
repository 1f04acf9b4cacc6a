package app.billing;

import com.telbeza.lonestar.models.ResetPasswordApiResponse;

import fc.b_2;
import fc.d_2;
import fc.t_2;

import xa.l_2;

import ya.h_2;

/**
 * Routes a reset response to the success callback, or to a fixed message for any error status,
 * empty body or network failure.
 */
public final class ResetPasswordCallback implements d_2<ResetPasswordApiResponse> {
    final l_2 onFailureCallBack;
    final l_2 onSuccessCallBack;
    final String failureMessage;

    ResetPasswordCallback(l_2 onSuccessCallBack, l_2 onFailureCallBack, String failureMessage) {
        this.onSuccessCallBack = onSuccessCallBack;
        this.onFailureCallBack = onFailureCallBack;
        this.failureMessage = failureMessage;
    }
    @Override
    public void a(b_2<ResetPasswordApiResponse> call, t_2<ResetPasswordApiResponse> apiResponse) {
        h_2.e(call, "call");
        h_2.e(apiResponse, "apiResponse");
        ResetPasswordApiResponse resetPasswordApiResponse = apiResponse.a();
        // Both a successful status and a non-null body are needed for the success path.
        if (apiResponse.d() && resetPasswordApiResponse != null) {
            onSuccessCallBack.l(resetPasswordApiResponse);
        } else {
            onFailureCallBack.l(failureMessage);
        }
    }

    @Override
    public void b(b_2<ResetPasswordApiResponse> call, Throwable t) {
        h_2.e(call, "call");
        h_2.e(t, "t");
        onFailureCallBack.l(failureMessage);
    }
}
