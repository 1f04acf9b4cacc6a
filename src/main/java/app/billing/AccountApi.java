package app.billing;

import com.telbeza.lonestar.models.LoginApiResponse;
import com.telbeza.lonestar.models.ReceiptApiResponse;
import com.telbeza.lonestar.models.ResetPasswordApiResponse;

import fc.b_2;

import hc.a_2;
import hc.o_2;

import jb.e0_2;

public interface AccountApi {

    /**
     * Each endpoint posts to "." so the request goes to the base URL chosen when the client is
     * built for that call.
     */
    @o_2(".")
    b_2<ReceiptApiResponse> postReceipt(@a_2 e0_2 body);

    @o_2(".")
    b_2<ResetPasswordApiResponse> postResetPassword(@a_2 e0_2 body);

    @o_2(".")
    b_2<LoginApiResponse> postLogin(@a_2 e0_2 body);
}
