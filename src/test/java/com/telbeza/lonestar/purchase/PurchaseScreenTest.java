/*
 * Tests the purchase screen built by PurchaseSupport.purchaseScreen. Without the carousel it
 * checks the offer, its button and its price line; with the carousel it checks the catalog search
 * and a product's detail screen. Views are read through text and PurchaseSupport.texts, prices
 * come in through storePrice, and started activities are read from the Robolectric shadows.
 */
package com.telbeza.lonestar.purchase;

import static com.telbeza.lonestar.purchase.PurchaseSupport.purchaseScreen;
import static com.telbeza.lonestar.purchase.PurchaseSupport.storePrice;
import static com.telbeza.lonestar.purchase.PurchaseSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.TestSupport;
import com.telbeza.lonestar.activities.ProductDetailActivity;
import com.telbeza.lonestar.activities.PurchaseActivity;
import com.telbeza.lonestar.activities.PurchaseOptionsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Jobs 17 and 18: the purchase screen with and without the carousel, and a catalog product's details. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreenTest {

    /**
     * This returns the text of a TextView found by id in any activity.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The offer with its restore link; the title sells a subscription, so the button opens the options. */
    @Test
    public void purchaseButtonOpensPurchaseOptions() throws Exception {
        PurchaseActivity a = purchaseScreen(false).get();
        assertEquals(a.getString(R.string.label_purchase_options_btn), text(a, R.id.btn_purchase_now));
        assertEquals(a.getString(R.string.link_restore), text(a, R.id.txt_restore));
        a.findViewById(R.id.btn_purchase_now).performClick();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PurchaseOptionsActivity.class.getName(), next.intent.getComponent().getClassName());
        // The options screen is started for a result under request code 2.
        assertEquals(2, next.requestCode);
    }

    /** The store's price completes the offer line, whose "Premium" link opens the tooltip. */
    @Test
    public void storePriceShowsAndItsLinkOpensTooltip() throws Exception {
        PurchaseActivity a = purchaseScreen(false).get();
        storePrice("lonestar.full", "inapp", "$9.99");
        TextView price = a.findViewById(R.id.txt_purchase_restore_msg_two);
        // The offer line is msg_purchase, one space, then the store's price.
        assertEquals(a.getString(R.string.msg_purchase) + " $9.99", price.getText().toString());
        ((Spanned) price.getText()).getSpans(0, price.length(), URLSpan.class)[0].onClick(price);
        // The line's link is clicked directly through its first URLSpan, and the tooltip must then
        // show in a window of its own.
        String tip = a.getString(R.string.tooltip_purchase_access);
        // The check passes on a window view whose only visible text is the tooltip, since texts
        // appends one "|" per TextView.
        TestSupport.await(() -> ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews().stream()
                .anyMatch(v -> texts(v).equals(tip + "|")));
    }

    /** With the carousel, the filter opens the search, which filters the catalog; back shows the offer and all products. */
    @Test
    public void carouselSearchFiltersCatalog() throws Exception {
        PurchaseActivity a = purchaseScreen(true).get();
        RecyclerView list = a.findViewById(R.id.carousel_recycler_view);
        SearchView search = a.findViewById(R.id.carousel_search);
        // The carousel holds one product before any search.
        assertEquals(1, list.getAdapter().getItemCount());
        // The filter button shows the search and hides the purchase button.
        a.findViewById(R.id.btn_filter).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_purchase_now).getVisibility());
        // Each query is submitted and the list updates later, so each count is awaited.
        search.setQuery("no such title", true);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 0);
        search.setQuery("SECOND title", true); // in the product's short description
        TestSupport.await(() -> list.getAdapter().getItemCount() == 1);
        search.setQuery("no such title", true);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 0);
        // Back clears the query, hides the search and brings the offer back.
        a.findViewById(R.id.btn_previous).performClick();
        // The wait covers both the full list and an empty query together.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 1 && search.getQuery().length() == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_purchase_now).getVisibility());
        assertEquals(View.GONE, search.getVisibility());
    }

    /** A carousel product opens its details, whose download button opens its store page. */
    @Test
    public void productDetailShowsProductAndOpensStore() throws Exception {
        PurchaseActivity a = purchaseScreen(true).get();
        ((RecyclerView) a.findViewById(R.id.carousel_recycler_view)).getChildAt(0).performClick();
        // The detail screen is built from the intent the click started.
        ProductDetailActivity d = Robolectric.buildActivity(ProductDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("Another Sample Title", text(d, R.id.txt_product_name));
        assertEquals("$4.99", text(d, R.id.txt_product_price));
        // The description is loaded into a WebView and read back from its last loaded data.
        assertTrue(shadowOf((WebView) d.findViewById(R.id.descriptionView)).getLastLoadData().data.contains("Author: A. Author"));
        d.findViewById(R.id.btn_download).performClick();
        // The download button opens the product's store page.
        assertEquals("https://play.google.com/store/apps/details?id=example.othertitle", shadowOf(d).getNextStartedActivity().getDataString());
    }
}
