/*
 * Binds the activity_purchase_options layout, rooted at a RelativeLayout, to typed references: two
 * RecyclerViews, an upgrade button, a close image, a ProgressBar and six TextViews. Both inflate
 * overloads lead to bind. bind checks twelve ids in order, throws naming the first one that is
 * absent, and otherwise builds a holder whose fields are all final.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.Lonestar.willseye.R;

import androidx.viewbinding.ViewBindings;

/**
 * Typed view references for the activity_purchase_options layout. Eleven views are exposed;
 * txtConnector is required by bind but not kept.
 */
public final class PurchaseOptionsBinding {
    private final RelativeLayout rootLayout;

    public final Button btnUpgradeNow;

    /**
     * featureList and purchaseOptionsList are both RecyclerViews. Binding gives neither an adapter
     * nor a layout manager, so each needs both from the caller before it can show items.
     */
    public final RecyclerView featureList;

    public final ImageView imgClose;

    public final ProgressBar loadingLicense;

    public final RecyclerView purchaseOptionsList;

    public final TextView subTitle;

    public final TextView title;

    public final TextView txtLicenseAgreement;

    public final TextView txtPrivacyPolicy;

    public final TextView txtRecurringBilling;

    public final TextView txtTermsConditions;

    /**
     * Parameters follow bind's lookup order, which is alphabetical by id: btn_upgrade_now,
     * feature_list, imgClose, loading_license, and so on through txt_terms_conditions.
     */
    private PurchaseOptionsBinding(RelativeLayout rootLayout, Button btnUpgradeNow,
            RecyclerView featureList, ImageView imgClose, ProgressBar loadingLicense,
            RecyclerView purchaseOptionsList, TextView subTitle, TextView title,
            TextView txtConnector, TextView txtLicenseAgreement, TextView txtPrivacyPolicy,
            TextView txtRecurringBilling, TextView txtTermsConditions) {
        this.rootLayout = rootLayout;
        this.btnUpgradeNow = btnUpgradeNow;
        this.featureList = featureList;
        this.imgClose = imgClose;
        this.loadingLicense = loadingLicense;
        this.purchaseOptionsList = purchaseOptionsList;
        this.subTitle = subTitle;
        this.title = title;
        this.txtLicenseAgreement = txtLicenseAgreement;
        this.txtPrivacyPolicy = txtPrivacyPolicy;
        this.txtRecurringBilling = txtRecurringBilling;
        this.txtTermsConditions = txtTermsConditions;
    }

    /**
     * Returns the RelativeLayout bind received, the same object on every call.
     */
    @NonNull
    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    @NonNull
    public static PurchaseOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no container layout params and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PurchaseOptionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed at false so that the inflater returns the layout's RelativeLayout
        // root rather than parent. The parent still lends its layout params when it is non-null.
        View root = inflater.inflate(R.layout.activity_purchase_options, parent, false);
        // A true attachToParent with a null parent makes addView throw NullPointerException, and
        // bind is never reached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PurchaseOptionsBinding bind(@NonNull View rootView) {
        // Each failed lookup leaves the block with id set to the missing view.
        int id;
        // The twelve checks run in the order written, so if both title and txt_terms_conditions
        // are missing, the exception names only title.
        missingId: {
            id = R.id.btn_upgrade_now;
            // The declared type is the contract with the layout: the view under btn_upgrade_now
            // must be a Button or a subclass, else this assignment throws ClassCastException.
            Button btnUpgradeNow = ViewBindings.findChildViewById(rootView, id);
            if (btnUpgradeNow == null) {
                break missingId;
            }

            id = R.id.feature_list;
            RecyclerView featureList = ViewBindings.findChildViewById(rootView, id);
            if (featureList == null) {
                break missingId;
            }

            id = R.id.imgClose;
            ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
            if (imgClose == null) {
                break missingId;
            }

            id = R.id.loading_license;
            ProgressBar loadingLicense = ViewBindings.findChildViewById(rootView, id);
            if (loadingLicense == null) {
                break missingId;
            }

            id = R.id.purchase_options_list;
            RecyclerView purchaseOptionsList = ViewBindings.findChildViewById(rootView, id);
            if (purchaseOptionsList == null) {
                break missingId;
            }

            id = R.id.sub_title;
            TextView subTitle = ViewBindings.findChildViewById(rootView, id);
            if (subTitle == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.txt_connector;
            TextView txtConnector = ViewBindings.findChildViewById(rootView, id);
            if (txtConnector == null) {
                break missingId;
            }

            id = R.id.txt_license_agreement;
            TextView txtLicenseAgreement = ViewBindings.findChildViewById(rootView, id);
            if (txtLicenseAgreement == null) {
                break missingId;
            }

            id = R.id.txt_privacy_policy;
            TextView txtPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
            if (txtPrivacyPolicy == null) {
                break missingId;
            }

            id = R.id.txt_recurring_billing;
            TextView txtRecurringBilling = ViewBindings.findChildViewById(rootView, id);
            if (txtRecurringBilling == null) {
                break missingId;
            }

            id = R.id.txt_terms_conditions;
            TextView txtTermsConditions = ViewBindings.findChildViewById(rootView, id);
            if (txtTermsConditions == null) {
                break missingId;
            }

            // Seven TextView arguments run back to back from subTitle to txtTermsConditions, so
            // swapping any two still compiles. The order must match the constructor's parameters
            // exactly.
            return new PurchaseOptionsBinding((RelativeLayout) rootView, btnUpgradeNow, featureList,
                    imgClose, loadingLicense, purchaseOptionsList, subTitle, title, txtConnector,
                    txtLicenseAgreement, txtPrivacyPolicy, txtRecurringBilling, txtTermsConditions);
        }
        // id holds the first absent view. A layout without loading_license, for example, yields a
        // message ending in id/loading_license.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
