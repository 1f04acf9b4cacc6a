/*
 * Binds the popup_webview layout, rooted at a RelativeLayout, to its single WebView. inflate
 * creates the tree and hands the root to bind. bind finds webview_popup below that root or throws
 * an exception naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telbeza.Lonestar.willseye.R;

import androidx.viewbinding.ViewBindings;

public final class WebviewPopupBinding {
    private final RelativeLayout rootLayout;

    public final WebView webviewPopup;

    private WebviewPopupBinding(RelativeLayout rootLayout, WebView webviewPopup) {
        this.rootLayout = rootLayout;
        this.webviewPopup = webviewPopup;
    }

    @NonNull
    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    @NonNull
    public static WebviewPopupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebviewPopupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that bind receives the RelativeLayout root. With
        // attachToParent true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.popup_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WebviewPopupBinding bind(@NonNull View rootView) {
        // A failed lookup leaves the block with id set to the missing view.
        int id;
        missingId: {
            id = R.id.webview_popup;
            // The WebView must sit below the root; the root itself is the RelativeLayout cast
            // further down.
            WebView webviewPopup = ViewBindings.findChildViewById(rootView, id);
            if (webviewPopup == null) {
                break missingId;
            }

            // The root cast happens after the lookup, so a root of another type fails with
            // ClassCastException, not with the missing-view message.
            return new WebviewPopupBinding((RelativeLayout) rootView, webviewPopup);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
