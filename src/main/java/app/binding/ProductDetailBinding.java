/*
 * Binds the activity_product_detail layout, whose root must be a ConstraintLayout, to typed
 * references: close and download buttons, a WebView, an ImageView and two TextViews. bind requires
 * eight ids in a fixed order and keeps six of them as fields. inflate only creates the tree and
 * delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telbeza.Lonestar.willseye.R;

import androidx.viewbinding.ViewBindings;

public final class ProductDetailBinding {
    private final ConstraintLayout rootLayout;

    /**
     * R.id.btn_close is also looked up by the login and splash bindings. Each bind searches only
     * below its own root, so the shared id does not cross between screens.
     */
    public final ImageButton btnClose;

    public final Button btnDownload;

    public final WebView descriptionView;

    public final ImageView imageProduct;

    /**
     * Filled from id txt_product_name; productPrice likewise comes from txt_product_price.
     */
    public final TextView productName;

    public final TextView productPrice;

    /**
     * textView3 and toolbar2 arrive here from bind but are not stored. The layout must contain
     * them, yet they are not reachable through this object.
     */
    private ProductDetailBinding(ConstraintLayout rootLayout, ImageButton btnClose,
            Button btnDownload, WebView descriptionView,
            ImageView imageProduct, TextView textView3, Toolbar toolbar2, TextView productName,
            TextView productPrice) {
        this.rootLayout = rootLayout;
        this.btnClose = btnClose;
        this.btnDownload = btnDownload;
        this.descriptionView = descriptionView;
        this.imageProduct = imageProduct;
        this.productName = productName;
        this.productPrice = productPrice;
    }

    @NonNull
    public ConstraintLayout getRootLayout() {
        return rootLayout;
    }

    @NonNull
    public static ProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProductDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that bind gets the ConstraintLayout root, not the parent.
        // With attachToParent true, the view is added afterwards, and parent must be non-null.
        View root = inflater.inflate(R.layout.activity_product_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProductDetailBinding bind(@NonNull View rootView) {
        // Each failed lookup leaves the block with id set to the missing view.
        int id;
        missingId: {
            id = R.id.btn_close;
            ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_download;
            Button btnDownload = ViewBindings.findChildViewById(rootView, id);
            if (btnDownload == null) {
                break missingId;
            }

            id = R.id.descriptionView;
            WebView descriptionView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionView == null) {
                break missingId;
            }

            id = R.id.image_product;
            ImageView imageProduct = ViewBindings.findChildViewById(rootView, id);
            if (imageProduct == null) {
                break missingId;
            }

            id = R.id.textView3;
            TextView textView3 = ViewBindings.findChildViewById(rootView, id);
            if (textView3 == null) {
                break missingId;
            }

            id = R.id.toolbar2;
            Toolbar toolbar2 = ViewBindings.findChildViewById(rootView, id);
            if (toolbar2 == null) {
                break missingId;
            }

            id = R.id.txt_product_name;
            TextView textProductName = ViewBindings.findChildViewById(rootView, id);
            if (textProductName == null) {
                break missingId;
            }

            id = R.id.txt_product_price;
            TextView textProductPrice = ViewBindings.findChildViewById(rootView, id);
            if (textProductPrice == null) {
                break missingId;
            }

            // The ConstraintLayout cast runs only after all eight lookups succeed, so a root of
            // the wrong type fails here with ClassCastException.
            return new ProductDetailBinding((ConstraintLayout) rootView, btnClose, btnDownload,
                    descriptionView, imageProduct, textView3, toolbar2, textProductName,
                    textProductPrice);
        }
        // Reached only through a break, with id holding the first absent view. For example, a
        // missing toolbar2 yields a message ending in id/toolbar2.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
