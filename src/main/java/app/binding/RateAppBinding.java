/*
 * Binds the rate_app layout, rooted at a ConstraintLayout, to typed references for three buttons
 * and a close image. bind requires seven ids in order and throws naming the first one missing.
 * Otherwise it passes all seven found views to the constructor, which keeps four of them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telbeza.Lonestar.willseye.R;

import androidx.viewbinding.ViewBindings;

public final class RateAppBinding {
    private final ConstraintLayout rootLayout;

    public final Button btnAlreadyRated;

    public final Button btnRateNow;

    /**
     * Filled from the view with id btnShareFeeback. Field and id are spelled differently, so
     * search the layout for the id as it is written in bind.
     */
    public final Button btnShareFeedback;

    public final ImageView imageClose;

    /**
     * imageView3, textView3 and textView4 must exist for bind to succeed, but they are not stored.
     */
    private RateAppBinding(ConstraintLayout rootLayout, Button btnAlreadyRated, Button btnRateNow,
            Button btnShareFeedback, ImageView imageClose, ImageView imageView3, TextView textView3,
            TextView textView4) {
        this.rootLayout = rootLayout;
        this.btnAlreadyRated = btnAlreadyRated;
        this.btnRateNow = btnRateNow;
        this.btnShareFeedback = btnShareFeedback;
        this.imageClose = imageClose;
    }

    @NonNull
    public ConstraintLayout getRootLayout() {
        return rootLayout;
    }

    @NonNull
    public static RateAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RateAppBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets parent only for layout params. Attachment, when asked for, is done by
        // addView, so the value passed to bind is always the rate_app root.
        View root = inflater.inflate(R.layout.rate_app, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RateAppBinding bind(@NonNull View rootView) {
        // Each failed lookup leaves the block with id set to the missing view.
        int id;
        missingId: {
            id = R.id.btnAlreadyRated;
            Button btnAlreadyRated = ViewBindings.findChildViewById(rootView, id);
            if (btnAlreadyRated == null) {
                break missingId;
            }

            id = R.id.btnRateNow;
            Button btnRateNow = ViewBindings.findChildViewById(rootView, id);
            if (btnRateNow == null) {
                break missingId;
            }

            id = R.id.btnShareFeeback;
            Button btnShareFeeback = ViewBindings.findChildViewById(rootView, id);
            if (btnShareFeeback == null) {
                break missingId;
            }

            id = R.id.imageClose;
            ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
            if (imageClose == null) {
                break missingId;
            }

            id = R.id.imageView3;
            ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
            if (imageView3 == null) {
                break missingId;
            }

            id = R.id.textView3;
            TextView textView3 = ViewBindings.findChildViewById(rootView, id);
            if (textView3 == null) {
                break missingId;
            }

            id = R.id.textView4;
            TextView textView4 = ViewBindings.findChildViewById(rootView, id);
            if (textView4 == null) {
                break missingId;
            }

            // Three Button arguments lead the list, and their order matters. A swap would, for
            // example, put the btnRateNow view into btnAlreadyRated with no compile error.
            return new RateAppBinding((ConstraintLayout) rootView, btnAlreadyRated, btnRateNow,
                    btnShareFeeback, imageClose, imageView3, textView3, textView4);
        }
        // Names the first absent view; a layout lacking textView4 gives a message ending in
        // id/textView4.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
