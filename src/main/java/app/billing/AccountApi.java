/*
 * Declares three Retrofit POST calls that each send a prebuilt request body and map the reply to a
 * typed model. The "." path resolves to the base URL itself, so the endpoint is set by whichever
 * Retrofit instance creates this interface.
 */
package app.billing;

import com.telbeza.lonestar.models.LoginApiResponse;
import com.telbeza.lonestar.models.ReceiptApiResponse;
import com.telbeza.lonestar.models.ResetPasswordApiResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

import okhttp3.RequestBody;

public interface AccountApi {

    @POST(".")
    Call<ReceiptApiResponse> postReceipt(@Body RequestBody body);

    @POST(".")
    Call<ResetPasswordApiResponse> postResetPassword(@Body RequestBody body);

    @POST(".")
    Call<LoginApiResponse> postLogin(@Body RequestBody body);
}
