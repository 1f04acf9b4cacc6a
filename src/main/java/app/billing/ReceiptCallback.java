/*
 * Handles the reply to a receipt submission by logging the parsed body as JSON, then calling
 * onSuccessCallBack with it or onFailureCallBack with the message given at construction. Callbacks
 * run on the executor set in AccountService.submitReceipt.
 */
package app.billing;

import android.util.Log;

import com.google.gson.Gson;
import com.telbeza.lonestar.models.ReceiptApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.RequestBody;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class ReceiptCallback implements Callback<ReceiptApiResponse> {
    final AccountApi api;
    final Function1 onFailureCallBack;
    final Function1 onSuccessCallBack;
    final String failureMessage;

    /**
     * The request body argument is accepted but not stored in any field.
     */
    ReceiptCallback(String failureMessage, AccountApi api, RequestBody requestBody, Function1 onSuccessCallBack, Function1 onFailureCallBack) {
        this.failureMessage = failureMessage;
        this.api = api;
        this.onSuccessCallBack = onSuccessCallBack;
        this.onFailureCallBack = onFailureCallBack;
    }
    @Override
    public void onResponse(Call<ReceiptApiResponse> call, Response<ReceiptApiResponse> apiResponse) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(apiResponse, "apiResponse");
        ReceiptApiResponse responseObj=apiResponse.body();
        // Gson turns a null body into the text "null", so this log line is written even for error
        // replies.
        Log.d("BaseApiReponseJson",new Gson().toJson(responseObj));
        // Success needs both an HTTP 2xx status and a non-null parsed body. Otherwise the stored
        // message is sent and the status code is dropped.
        if (apiResponse.isSuccessful() && responseObj != null) {
            onSuccessCallBack.invoke(responseObj);
        } else {
            onFailureCallBack.invoke(failureMessage);
        }
    }

    @Override
    public void onFailure(Call<ReceiptApiResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        onFailureCallBack.invoke(failureMessage);
    }
}
