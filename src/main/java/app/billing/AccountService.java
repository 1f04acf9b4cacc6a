/*
 * Sends login, password-reset and purchase-receipt requests through AccountApi and reports each
 * outcome through two Kotlin function callbacks, one for the parsed reply and one for a message
 * string. Each public call builds its JSON body with a private builder. It then creates a fresh
 * Retrofit client for its own base URL, with Gson conversion and callbacks run on the main
 * thread's executor. It reads a localized failure message from app resources and enqueues the call
 * with a matching Callback class. The calls return at once; results arrive later on the main
 * thread. One shared instance is kept in a lazy value that AccountServiceFactory fills.
 */
package app.billing;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.StandaloneApplication;
import com.telbeza.lonestar.models.LoginApiResponse;
import com.telbeza.lonestar.models.ReceiptApiResponse;
import com.telbeza.lonestar.models.ResetPasswordApiResponse;

import kotlin.text.StringsKt;

import java.io.UnsupportedEncodingException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.functions.Function1;

import utils.DeviceUtils;
import utils.PrefUtils;

import receipts.PurchaseRecord;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class AccountService {
    /**
     * Static holder for the instance accessor, so getInstance can be reached both as
     * AccountService.getInstance() and through Companion.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Filled on the first getValue() call by running AccountServiceFactory.INSTANCE; Kotlin's
     * default lazy is synchronized, so concurrent first calls still share one AccountService.
     */
    private static final Lazy lazyInstance = LazyKt.lazy(AccountServiceFactory.INSTANCE);

    public static final Lazy getLazyInstance() {
        return lazyInstance;
    }

    /**
     * Serializes the email and password as a JSON object with keys "Email" and "password" and
     * wraps it as a UTF-8 JSON body. Any Throwable is rethrown unchanged through sneakyThrow, so
     * unlike the receipt builder this never returns null.
     */
    private final RequestBody buildLoginBody(String email, String password) {
        try {
            JSONObject params = new JSONObject();
            params.put("Email", email);
            params.put("password", password);

            String json = params.toString();
            Intrinsics.checkNotNullExpressionValue(json, "params.toString()");
            return RequestBody.Companion.create(json, MediaType.Companion.parse("application/json; charset=utf-8"));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the receipt JSON, with device, app and customer fields at the top level plus a
     * PurchaseInfo array holding one object per purchase. It returns null after a JSONException,
     * and submitReceipt then sends nothing.
     */
    private final RequestBody buildReceiptBody(List<PurchaseRecord> purchases) {
        String receipt;
        JSONObject params=new JSONObject();
        try {
            // lets the compiler accept the UnsupportedEncodingException handler below
            if (false) {
                throw (UnsupportedEncodingException) null;
            }
            Context context = StandaloneApplication.getAppContext();
            Intrinsics.checkNotNullExpressionValue(context, "StandaloneApplication.getAppContext()");
            // The ProductKey value comes from the string resource, so it follows the build's
            // resources rather than being fixed in code.
            String productKeyName = context.getResources().getString(R.string.product_key_name);
            Intrinsics.checkNotNullExpressionValue(productKeyName, "StandaloneApplication.ge\u2026.string.product_key_name)");
            // DeviceCode comes from the device-id helper and CustomerID from stored preferences.
            // IsProduction is sent as the string "true", while IsSubscription is a JSON boolean.
            params.put("DeviceCode", DeviceUtils.getDeviceId(StandaloneApplication.getAppContext()));
            params.put("ProductKey", productKeyName);
            params.put("OS", "and");
            params.put("IsProduction", "true");
            params.put("CustomerID", PrefUtils.getCustomerId());
            params.put("IsSubscription", true);
            params.put("Platform", "LS");
            JSONArray purchaseInfo=new JSONArray();
            // An empty list still produces a body, with an empty PurchaseInfo array.
            for (PurchaseRecord purchase : purchases) {
                JSONObject purchaseObj=new JSONObject();
                purchaseObj.put("PackageName", purchase.getPackageName());
                purchaseObj.put("PurchaseToken", purchase.getPurchaseToken());
                purchaseObj.put("ProductId", purchase.getProductId());
                purchaseObj.put("OrderId", purchase.getOrderId());
                receipt = purchase.getReceiptData();
                purchaseObj.put("ReceiptData", receipt);
                // The match is case-sensitive because ignoreCase is false: "sub.monthly" gives
                // Type 2, while "Sub.monthly" or "coins100" gives Type 1.
                if (StringsKt.startsWith(purchase.getProductId(), "sub.", false)) {
                    purchaseObj.put("Type", 2);
                }else{
                    purchaseObj.put("Type", 1);
                }
                purchaseInfo.put(purchaseObj);
            }
            params.put("PurchaseInfo",purchaseInfo);
            // Logs only the number of purchases, not the tokens or receipt data.
            Log.d("buildPostReceiptData", "purchases: " + purchases.size());
            RequestBody.Companion bodyFactory = RequestBody.Companion;
            String json = params.toString();
            Intrinsics.checkNotNullExpressionValue(json, "params.toString()");
            RequestBody create = bodyFactory.create(json, MediaType.Companion.parse("application/json; charset=utf-8"));
            return create;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        // Reached only after one of the handlers above has printed its exception.
        return null;
    }

    /**
     * Sends the email with a fixed "appcode" of "LS". Failures are rethrown unchanged, as in the
     * login builder.
     */
    private final RequestBody buildResetBody(String email) {
        try {
            JSONObject params = new JSONObject();
            params.put("Email", email);
            params.put("appcode", "LS");
            String json = params.toString();
            Intrinsics.checkNotNullExpressionValue(json, "params.toString()");
            return RequestBody.Companion.create(json, MediaType.Companion.parse("application/json; charset=utf-8"));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the one shared instance, created lazily on first use through AccountServiceFactory.
     */
    public static final AccountService getInstance() {
        return Companion.getInstance();
    }

    /**
     * The body is built before enqueueing, so a builder exception escapes to the caller
     * synchronously instead of reaching onFailureCallBack. LoginCallback later calls
     * onSuccessCallBack with the parsed body or onFailureCallBack with default_login_failure_msg.
     */
    public final void login(String email, String password, Function1<? super LoginApiResponse, Unit> onSuccessCallBack, Function1<? super String, Unit> onFailureCallBack) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(onSuccessCallBack, "onSuccessCallBack");
        Intrinsics.checkNotNullParameter(onFailureCallBack, "onFailureCallBack");
        Call<LoginApiResponse> call = new Retrofit.Builder().baseUrl("https://groupapi.service.example/api/login/").addConverterFactory(GsonConverterFactory.create()).callbackExecutor(ContextCompat.getMainExecutor(StandaloneApplication.getAppContext())).build().create(AccountApi.class).postLogin(buildLoginBody(email, password));
        Context context = StandaloneApplication.getAppContext();
        Intrinsics.checkNotNullExpressionValue(context, "StandaloneApplication.getAppContext()");
        // The message is resolved now, when the call is made, and the callback receives that
        // already-resolved string.
        String failureMessage = context.getResources().getString(R.string.default_login_failure_msg);
        Intrinsics.checkNotNullExpressionValue(failureMessage, "StandaloneApplication.ge\u2026efault_login_failure_msg)");
        call.enqueue(new LoginCallback(onSuccessCallBack, onFailureCallBack, failureMessage));
    }

    /**
     * If buildReceiptBody returns null, no request is sent and neither callback is invoked, so the
     * caller receives no result at all.
     */
    public final void submitReceipt(List<PurchaseRecord> purchases, Function1<? super ReceiptApiResponse, Unit> onSuccessCallBack, Function1<? super String, Unit> onFailureCallBack) {
        Intrinsics.checkNotNullParameter(purchases, "purchases");
        Intrinsics.checkNotNullParameter(onSuccessCallBack, "onSuccessCallBack");
        Intrinsics.checkNotNullParameter(onFailureCallBack, "onFailureCallBack");
        // The client is kept in a variable because it is passed, together with the body, to
        // ReceiptCallback.
        AccountApi accountApi = new Retrofit.Builder().baseUrl("https://receiptapi.service.example/api/receipt/").addConverterFactory(GsonConverterFactory.create()).callbackExecutor(ContextCompat.getMainExecutor(StandaloneApplication.getAppContext())).build().create(AccountApi.class);
        RequestBody buildreceiptBody=buildReceiptBody(purchases);
        if (buildreceiptBody != null) {
            Call<ReceiptApiResponse> postReceipt = accountApi.postReceipt(buildreceiptBody);
            Context context = StandaloneApplication.getAppContext();
            Intrinsics.checkNotNullExpressionValue(context, "StandaloneApplication.getAppContext()");
            String string = context.getResources().getString(R.string.msg_receipt_verify_err);
            Intrinsics.checkNotNullExpressionValue(string, "StandaloneApplication.ge\u2026g.msg_receipt_verify_err)");
            // ReceiptCallback gets msg_receipt_verify_err as the single message for every kind of
            // failure.
            postReceipt.enqueue(new ReceiptCallback(string, accountApi, buildreceiptBody, onSuccessCallBack, onFailureCallBack));
        }
    }

    /**
     * Same flow as login but against the reset-password base URL, with reset_password_message as
     * the failure text handed to ResetPasswordCallback.
     */
    public final void resetPassword(String email, Function1<? super ResetPasswordApiResponse, Unit> onSuccessCallBack, Function1<? super String, Unit> onFailureCallBack) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(onSuccessCallBack, "onSuccessCallBack");
        Intrinsics.checkNotNullParameter(onFailureCallBack, "onFailureCallBack");
        Call<ResetPasswordApiResponse> call = new Retrofit.Builder().baseUrl("https://api.service.example/api/resetpasswordlink/").addConverterFactory(GsonConverterFactory.create()).callbackExecutor(ContextCompat.getMainExecutor(StandaloneApplication.getAppContext())).build().create(AccountApi.class).postResetPassword(buildResetBody(email));
        Context context = StandaloneApplication.getAppContext();
        Intrinsics.checkNotNullExpressionValue(context, "StandaloneApplication.getAppContext()");
        String failureMessage = context.getResources().getString(R.string.reset_password_message);
        Intrinsics.checkNotNullExpressionValue(failureMessage, "StandaloneApplication.ge\u2026g.reset_password_message)");
        call.enqueue(new ResetPasswordCallback(onSuccessCallBack, onFailureCallBack, failureMessage));
    }

    // Rethrows any exception unchanged without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        /**
         * Private, so outside code can only use the marker constructor, which forwards here.
         */
        private Companion() {
        }
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final AccountService getInstance() {
            // The first call here runs the factory; later calls return the same object.
            return (AccountService) AccountService.getLazyInstance().getValue();
        }
    }
}
