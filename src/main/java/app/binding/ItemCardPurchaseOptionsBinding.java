/*
 * Binds one purchase option card: the card itself, an info icon, and texts for the name, price,
 * price label and special offer. inflate builds it from item_card_purchase_options, and bind looks
 * up the six required children in order, then calls the private constructor with the
 * RelativeLayout root. A missing child aborts binding with an exception naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.telbeza.Lonestar.willseye.R;

import androidx.viewbinding.ViewBindings;

public final class ItemCardPurchaseOptionsBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The MaterialCardView inside the root, not the root itself; the root is the RelativeLayout
   * returned by getRoot.
   */
  @NonNull
  public final MaterialCardView cardViewPurchase;

  @NonNull
  public final ImageView imgInfo;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtPrice;

  @NonNull
  public final TextView txtSpecialOffer;

  /**
   * Private, so instances come only from bind, after every required view has been found.
   */
  private ItemCardPurchaseOptionsBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView cardViewPurchase, @NonNull ImageView imgInfo,
      @NonNull TextView txtName, @NonNull TextView txtPrice, @NonNull TextView txtPriceLabel,
      @NonNull TextView txtSpecialOffer) {
    this.rootView = rootView;
    this.cardViewPurchase = cardViewPurchase;
    this.imgInfo = imgInfo;
    this.txtName = txtName;
    this.txtPrice = txtPrice;
    this.txtSpecialOffer = txtSpecialOffer;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, so the inflater returns the item root; attaching by hand then
   * requires a non-null parent.
   */
  @NonNull
  public static ItemCardPurchaseOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_card_purchase_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order card, info icon, name, price, price label, special offer, and the
   * first null ends the block; txtPriceLabel must be present for binding to succeed.
   */
  @NonNull
  public static ItemCardPurchaseOptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardViewPurchase;
      MaterialCardView cardViewPurchase = ViewBindings.findChildViewById(rootView, id);
      if (cardViewPurchase == null) {
        break missingId;
      }

      id = R.id.imgInfo;
      ImageView imgInfo = ViewBindings.findChildViewById(rootView, id);
      if (imgInfo == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txtPrice;
      TextView txtPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice == null) {
        break missingId;
      }

      id = R.id.txtPriceLabel;
      TextView txtPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtPriceLabel == null) {
        break missingId;
      }

      id = R.id.txtSpecialOffer;
      TextView txtSpecialOffer = ViewBindings.findChildViewById(rootView, id);
      if (txtSpecialOffer == null) {
        break missingId;
      }

      // The root cast comes last, after all children are found, so a root of another type fails
      // only for a layout that is otherwise complete.
      return new ItemCardPurchaseOptionsBinding((RelativeLayout) rootView, cardViewPurchase, imgInfo,
          txtName, txtPrice, txtPriceLabel, txtSpecialOffer);
    }
    // id still holds the failed lookup's id, for example txtPrice when only that text is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
