package app.billing;

import android.content.Context;
import android.util.Log;

import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.StandaloneApplication;
import com.telbeza.lonestar.models.LoginApiResponse;
import com.telbeza.lonestar.models.ReceiptApiResponse;
import com.telbeza.lonestar.models.ResetPasswordApiResponse;

import fb.g_2;

import java.io.UnsupportedEncodingException;
import java.util.List;

import jb.e0_2;
import jb.z_2;

import ma.i_2;
import ma.j_2;
import ma.u_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xa.l_2;

import y8.DeviceUtils;
import y8.PrefUtils;

import n8.PurchaseRecord;

import ya.f_2;
import ya.h_2;

public final class AccountService {
    public static final Companion Companion = new Companion(null);
    private static final i_2 lazyInstance = j_2.a(BillingServiceFactory.INSTANCE);

    public static final i_2 getLazyInstance() {
        return lazyInstance;
    }

    /**
     * Builds the JSON login body with keys "Email" and "password"; any JSON failure is rethrown
     * unchecked rather than returning null.
     */
    private final e0_2 buildLoginBody(String email, String password) {
        try {
            JSONObject params = new JSONObject();
            params.put("Email", email);
            params.put("password", password);

            e0_2.a_2 bodyFactory = e0_2.a;
            String json = params.toString();
            h_2.d(json, "params.toString()");
            e0_2 create = bodyFactory.a(json, z_2.f.b("application/json; charset=utf-8"));
            return create;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the receipt JSON body, returning null if JSON building fails; callers must check for
     * null before sending.
     */
    private final e0_2 buildReceiptBody(List<PurchaseRecord> purchases) {
        String receipt;
        JSONObject params=new JSONObject();
        try {
            // lets the compiler accept the UnsupportedEncodingException handler below
            if (false) {
                throw (UnsupportedEncodingException) null;
            }
            Context context = StandaloneApplication.getAppContext();
            h_2.d(context, "StandaloneApplication.getAppContext()");
            String productKeyName = context.getResources().getString(R.string.product_key_name);
            h_2.d(productKeyName, "StandaloneApplication.ge\u2026.string.product_key_name)");
            params.put("DeviceCode", DeviceUtils.getDeviceCode(StandaloneApplication.getAppContext()));
            params.put("ProductKey", productKeyName);
            params.put("OS", "and");
            params.put("IsProduction", "true");
            params.put("CustomerID", PrefUtils.getCustomerId());
            params.put("IsSubscription", true);
            params.put("Platform", "LS");
            JSONArray purchaseInfo=new JSONArray();
            // Every purchase becomes one PurchaseInfo entry, so an empty list still sends a body
            // with an empty array.
            for (PurchaseRecord purchase : purchases) {
                JSONObject purchaseObj=new JSONObject();
                purchaseObj.put("PackageName", purchase.getPackageName());
                purchaseObj.put("PurchaseToken", purchase.getPurchaseToken());
                purchaseObj.put("ProductId", purchase.getProductId());
                purchaseObj.put("OrderId", purchase.getOrderId());
                receipt = purchase.getReceiptData();
                purchaseObj.put("ReceiptData", receipt);
                // A product id starting with "sub." is sent as Type 2, anything else as Type 1;
                // "sub.monthly" gives 2, "book" gives 1.
                if (g_2.D(purchase.getProductId(), "sub.", false, 2, null)) {
                    purchaseObj.put("Type", 2);
                }else{
                    purchaseObj.put("Type", 1);
                }
                purchaseInfo.put(purchaseObj);
            }
            params.put("PurchaseInfo",purchaseInfo);
            Log.d("buildPostReceiptData", "purchases: " + purchases.size());
            e0_2.a_2 bodyFactory = e0_2.a;
            String json = params.toString();
            h_2.d(json, "params.toString()");
            e0_2 create = bodyFactory.a(json, z_2.f.b("application/json; charset=utf-8"));
            return create;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the reset body with the email and a fixed "appcode" of "LS"; JSON failures are
     * rethrown unchecked.
     */
    private final e0_2 buildResetBody(String email) {
        try {
            JSONObject params = new JSONObject();
            params.put("Email", email);
            params.put("appcode", "LS");
            e0_2.a_2 bodyFactory = e0_2.a;
            String json = params.toString();
            h_2.d(json, "params.toString()");
            e0_2 create = bodyFactory.a(json, z_2.f.b("application/json; charset=utf-8"));
            return create;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the one shared instance, created lazily on first use through BillingServiceFactory.
     */
    public static final AccountService getInstance() {
        return Companion.getInstance();
    }

    /**
     * Posts the login request asynchronously; both callbacks run later from LoginCallback, never
     * from this method itself.
     */
    public final void login(String email, String password, l_2<? super LoginApiResponse, u_2> onSuccessCallBack, l_2<? super String, u_2> onFailureCallBack) {
        h_2.e(email, "email");
        h_2.e(password, "password");
        h_2.e(onSuccessCallBack, "onSuccessCallBack");
        h_2.e(onFailureCallBack, "onFailureCallBack");
        // A new client is built per call so each request gets its own base URL.
        fc.b_2<LoginApiResponse> call = new fc.u_2.b_2().b("https://groupapi.service.example/api/login/").a(gc.a_2.f()).d().b(AccountApi.class).postLogin(buildLoginBody(email, password));
        Context context = StandaloneApplication.getAppContext();
        h_2.d(context, "StandaloneApplication.getAppContext()");
        // The failure text is read here, before sending, so the callback can report it without
        // needing a context.
        String string = context.getResources().getString(R.string.default_login_failure_msg);
        h_2.d(string, "StandaloneApplication.ge\u2026efault_login_failure_msg)");
        call.q(new LoginCallback(onSuccessCallBack, onFailureCallBack, string));
    }

    /**
     * Posts the purchases for verification; if the body cannot be built, nothing is sent and
     * neither callback is ever called.
     */
    public final void submitReceipt(List<PurchaseRecord> purchases, l_2<? super ReceiptApiResponse, u_2> onSuccessCallBack, l_2<? super String, u_2> onFailureCallBack) {
        h_2.e(purchases, "purchases");
        h_2.e(onSuccessCallBack, "onSuccessCallBack");
        h_2.e(onFailureCallBack, "onFailureCallBack");
        AccountApi accountApi = new fc.u_2.b_2().b("https://receiptapi.service.example/api/receipt/").a(gc.a_2.f()).d().b(AccountApi.class);
        e0_2 buildreceiptBody=buildReceiptBody(purchases);
        // Skipping the send on a null body means callers get no failure notice in that case.
        if (buildreceiptBody != null) {
            fc.b_2<ReceiptApiResponse> postReceipt = accountApi.postReceipt(buildreceiptBody);
            Context context = StandaloneApplication.getAppContext();
            h_2.d(context, "StandaloneApplication.getAppContext()");
            String string = context.getResources().getString(R.string.msg_receipt_verify_err);
            h_2.d(string, "StandaloneApplication.ge\u2026g.msg_receipt_verify_err)");
            postReceipt.q(new ReceiptCallback(string, accountApi, buildreceiptBody, onSuccessCallBack, onFailureCallBack));
        }
    }

    /**
     * Requests a password reset link asynchronously; outcomes arrive through
     * ResetPasswordCallback.
     */
    public final void resetPassword(String email, l_2<? super ResetPasswordApiResponse, u_2> onSuccessCallBack, l_2<? super String, u_2> onFailureCallBack) {
        h_2.e(email, "email");
        h_2.e(onSuccessCallBack, "onSuccessCallBack");
        h_2.e(onFailureCallBack, "onFailureCallBack");
        fc.b_2<ResetPasswordApiResponse> call = new fc.u_2.b_2().b("https://api.service.example/api/resetpasswordlink/").a(gc.a_2.f()).d().b(AccountApi.class).postResetPassword(buildResetBody(email));
        Context context = StandaloneApplication.getAppContext();
        h_2.d(context, "StandaloneApplication.getAppContext()");
        String string = context.getResources().getString(R.string.reset_password_message);
        h_2.d(string, "StandaloneApplication.ge\u2026g.reset_password_message)");
        call.q(new ResetPasswordCallback(onSuccessCallBack, onFailureCallBack, string));
    }

    // Rethrows any exception unchanged without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }
        public Companion(f_2 marker) {
            this();
        }

        /**
         * Every call returns the same lazily built AccountService.
         */
        public final AccountService getInstance() {
            i_2 lazy = AccountService.getLazyInstance();
            Companion companion = AccountService.Companion;
            return (AccountService) lazy.getValue();
        }
    }
}
