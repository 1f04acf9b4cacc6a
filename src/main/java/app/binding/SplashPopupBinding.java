/*
 * Binds the popup_splash layout, whose root must be a CardView, to a close ImageButton, a TextView
 * held as btnDoNotShow, and a WebView body. Only the three-argument inflate is offered, so callers
 * must pass a parent (possibly null) and an attach flag. bind requires four ids and checks
 * popup_toolbar without storing it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telbeza.Lonestar.willseye.R;

import androidx.viewbinding.ViewBindings;

public final class SplashPopupBinding {
    private final CardView rootCard;

    public final ImageButton btnClose;

    /**
     * Typed as TextView, so the view under btn_donotshow may be any TextView subclass, including
     * Button.
     */
    public final TextView btnDoNotShow;

    public final WebView tvBody;

    private SplashPopupBinding(CardView rootCard, ImageButton btnClose, TextView btnDoNotShow,
            ConstraintLayout popupToolbar, WebView tvBody) {
        this.rootCard = rootCard;
        this.btnClose = btnClose;
        this.btnDoNotShow = btnDoNotShow;
        this.tvBody = tvBody;
    }

    @NonNull
    public CardView getRootCard() {
        return rootCard;
    }

    @NonNull
    public static SplashPopupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps bind's argument the CardView itself; a non-null parent only
        // lends its layout params.
        View root = inflater.inflate(R.layout.popup_splash, parent, false);
        // parent must be non-null here, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SplashPopupBinding bind(@NonNull View rootView) {
        // Each failed lookup leaves the block with id set to the missing view.
        int id;
        missingId: {
            id = R.id.btn_close;
            ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_donotshow;
            TextView btnDoNotShow = ViewBindings.findChildViewById(rootView, id);
            if (btnDoNotShow == null) {
                break missingId;
            }

            id = R.id.popup_toolbar;
            ConstraintLayout popupToolbar = ViewBindings.findChildViewById(rootView, id);
            if (popupToolbar == null) {
                break missingId;
            }

            id = R.id.tv_body;
            WebView tvBody = ViewBindings.findChildViewById(rootView, id);
            if (tvBody == null) {
                break missingId;
            }

            // The CardView cast runs after all four lookups succeed, so a wrong root type surfaces
            // as ClassCastException rather than as a missing-view error.
            return new SplashPopupBinding((CardView) rootView, btnClose, btnDoNotShow, popupToolbar,
                    tvBody);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
