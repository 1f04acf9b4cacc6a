/*
 * Maps the reply to a password-reset request onto the caller's callbacks, on the executor set in
 * AccountService.resetPassword. Only a 2xx reply with a non-null body counts as success, and every
 * other outcome reports the same failure message.
 */
package app.billing;

import com.telbeza.lonestar.models.ResetPasswordApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class ResetPasswordCallback implements Callback<ResetPasswordApiResponse> {
    final Function1 onFailureCallBack;
    final Function1 onSuccessCallBack;
    final String failureMessage;

    ResetPasswordCallback(Function1 onSuccessCallBack, Function1 onFailureCallBack, String failureMessage) {
        this.onSuccessCallBack = onSuccessCallBack;
        this.onFailureCallBack = onFailureCallBack;
        this.failureMessage = failureMessage;
    }
    @Override
    public void onResponse(Call<ResetPasswordApiResponse> call, Response<ResetPasswordApiResponse> apiResponse) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(apiResponse, "apiResponse");
        ResetPasswordApiResponse resetPasswordApiResponse = apiResponse.body();
        // An error status, or a 2xx with no body such as a 204, falls through to the failure
        // callback.
        if (apiResponse.isSuccessful() && resetPasswordApiResponse != null) {
            onSuccessCallBack.invoke(resetPasswordApiResponse);
        } else {
            onFailureCallBack.invoke(failureMessage);
        }
    }

    @Override
    public void onFailure(Call<ResetPasswordApiResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        onFailureCallBack.invoke(failureMessage);
    }
}
