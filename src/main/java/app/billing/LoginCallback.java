/*
 * Turns the outcome of an enqueued login call into exactly one of two callbacks: the parsed
 * LoginApiResponse on success, or a fixed failure message otherwise. Retrofit runs both methods on
 * the executor set in AccountService.login, the main thread.
 */
package app.billing;

import com.telbeza.lonestar.models.LoginApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class LoginCallback implements Callback<LoginApiResponse> {
    final Function1 onFailureCallBack;
    final Function1 onSuccessCallBack;
    final String failureMessage;

    LoginCallback(Function1 onSuccessCallBack, Function1 onFailureCallBack, String failureMessage) {
        this.onSuccessCallBack = onSuccessCallBack;
        this.onFailureCallBack = onFailureCallBack;
        this.failureMessage = failureMessage;
    }
    @Override
    public void onResponse(Call<LoginApiResponse> call, Response<LoginApiResponse> apiResponse) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(apiResponse, "apiResponse");
        LoginApiResponse loginApiResponse = apiResponse.body();
        // A 2xx reply whose body is null, for example a 204, still takes the failure branch. Every
        // failure passes the same message, so the HTTP status is not passed on.
        if (apiResponse.isSuccessful() && loginApiResponse != null) {
            onSuccessCallBack.invoke(loginApiResponse);
        } else {
            onFailureCallBack.invoke(failureMessage);
        }
    }

    @Override
    public void onFailure(Call<LoginApiResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        onFailureCallBack.invoke(failureMessage);
    }
}
