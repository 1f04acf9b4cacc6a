package app.billing;

import android.util.Log;

import com.google.gson.Gson;
import com.telbeza.lonestar.models.ReceiptApiResponse;

import fc.b_2;
import fc.d_2;
import fc.t_2;

import jb.e0_2;

import xa.l_2;

import ya.h_2;

/**
 * Routes the receipt response to one callback; api is kept but not used when handling responses.
 */
public final class ReceiptCallback implements d_2<ReceiptApiResponse> {
    final AccountApi api;
    final l_2 onFailureCallBack;
    final l_2 onSuccessCallBack;
    final String failureMessage;

    ReceiptCallback(String failureMessage, AccountApi api, e0_2 requestBody, l_2 onSuccessCallBack, l_2 onFailureCallBack) {
        this.failureMessage = failureMessage;
        this.api = api;
        this.onSuccessCallBack = onSuccessCallBack;
        this.onFailureCallBack = onFailureCallBack;
    }
    @Override
    public void a(b_2<ReceiptApiResponse> call, t_2<ReceiptApiResponse> apiResponse) {
        h_2.e(call, "call");
        h_2.e(apiResponse, "apiResponse");
        ReceiptApiResponse responseObj=apiResponse.a();
        // The body is logged before the success check, so failed responses with a null body are
        // logged too.
        Log.d("BaseApiReponseJson",new Gson().r(responseObj));
        // A successful status with a null body still counts as failure.
        if (apiResponse.d() && responseObj != null) {
            onSuccessCallBack.l(responseObj);
        } else {
            onFailureCallBack.l(failureMessage);
        }
    }

    @Override
    public void b(b_2<ReceiptApiResponse> call, Throwable t) {
        h_2.e(call, "call");
        h_2.e(t, "t");
        onFailureCallBack.l(failureMessage);
    }
}
