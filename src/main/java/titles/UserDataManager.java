package titles;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.repository.models.Title;

import utils.PrefUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The receipts and purchases that the app saved after the receipt server confirmed them. The
 * title manager reads the user's access from these alone.
 */
public class UserDataManager {
    private static final String PREFS = "user_data";
    private static final String PURCHASES = "purchases";

    private final Context context;
    private final TitleManager titleManager;

    /**
     * One saved purchase: its product, the receipt server's SKU and the store's purchase data.
     */
    static class PurchaseReceipt {
        String userId;
        String productId;
        String sku;
        String purchaseToken;
        String originalJson;
    }

    UserDataManager(Context context, TitleManager titleManager) {
        this.context = context;
        this.titleManager = titleManager;
    }

    /**
     * Read anew on each call; the platform caches the instance.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the user's last successful receipt server answer.
     */
    public void saveReceiptResponse(String userId, String receiptJson) {
        // Keeps one answer per user; a new one replaces the last.
        prefs().edit().putString("receipt_" + userId, receiptJson).apply();
    }

    /**
     * Saves a confirmed purchase (the store's purchase JSON) for the user, replacing an earlier
     * copy of the same purchase, and makes the edition it buys the stored edition.
     */
    public void savePurchaseReceipt(String userId, String originalJson, String sku) {
        PurchaseReceipt receipt = new PurchaseReceipt();
        receipt.userId = userId;
        receipt.sku = sku;
        receipt.originalJson = originalJson;
        try {
            JSONObject purchase = new JSONObject(originalJson);
            // Falls back to the first entry of productIds when productId is absent. With neither,
            // productId stays null and the receipt is still saved.
            receipt.productId = purchase.has("productId") ? purchase.getString("productId")
                    : purchase.getJSONArray("productIds").getString(0);
            receipt.purchaseToken = purchase.optString("purchaseToken");
        } catch (JSONException e) {
            Log.e("UserDataManager", "purchase data without product", e);
        }
        // Passing null loads every user's purchases, since all of them are written back under one
        // key.
        List<PurchaseReceipt> purchases = getPurchases(null);
        Iterator<PurchaseReceipt> it = purchases.iterator();
        while (it.hasNext()) {
            PurchaseReceipt saved = it.next();
            // userId must not be null. Only a receipt of the same user with the same non-null
            // token is replaced.
            if (userId.equals(saved.userId) && saved.purchaseToken != null && saved.purchaseToken.equals(receipt.purchaseToken)) {
                it.remove();
            }
        }
        purchases.add(receipt);
        // apply updates the in-memory value at once, so getPurchases sees the new list
        // immediately.
        prefs().edit().putString(PURCHASES, new Gson().toJson(purchases)).apply();

        Title title = titleManager.getTitle(context.getResources().getString(R.string.product_key_name));
        // The stored edition changes only when the purchase maps to an edition of this app's
        // title.
        String editionId = title != null ? titleManager.getPurchasedEdition(title, receipt.productId, sku) : null;
        if (editionId != null) {
            PrefUtils.setEditionId(editionId);
        }
    }

    /**
     * The saved purchases of userId, or of every user when it is null.
     */
    List<PurchaseReceipt> getPurchases(String userId) {
        // Returns a fresh list on every call; changing it does not change what is stored.
        String json = prefs().getString(PURCHASES, null);
        List<PurchaseReceipt> all = json == null ? null
                : new Gson().<List<PurchaseReceipt>>fromJson(json, new TypeToken<List<PurchaseReceipt>>() {}.getType());
        List<PurchaseReceipt> purchases = new ArrayList<>();
        if (all != null) {
            for (PurchaseReceipt purchase : all) {
                if (userId == null || userId.equals(purchase.userId)) {
                    purchases.add(purchase);
                }
            }
        }
        return purchases;
    }
}
