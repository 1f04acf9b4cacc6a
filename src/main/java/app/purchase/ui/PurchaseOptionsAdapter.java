/*
 * RecyclerView adapter for a single-choice list of purchase options shown as cards. selectedIndex
 * holds the chosen position, and binding a row compares it with the row's position to set the card
 * outline. A tap stores the new position, reports it through onSelected, then rebinds every row so
 * only the new choice is outlined. Each card's info icon opens an alert dialog for that option.
 */
package app.purchase.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.repository.models.PurchaseOption;

import app.binding.ItemCardPurchaseOptionsBinding;
import utils.DialogUtils;

import java.util.ArrayList;

public class PurchaseOptionsAdapter extends RecyclerView.Adapter<PurchaseOptionsAdapter.PurchaseOptionViewHolder> {

    /**
     * Position of the highlighted option, starting at the caller's initialPosition. That value is
     * not checked against the list size, so an out-of-range value simply leaves no card outlined.
     */
    private int selectedIndex;
    private final ArrayList<PurchaseOption> subscriptions;
    private final Context context;

    public PurchaseOptionsAdapter(Context context, ArrayList<PurchaseOption> inAppSubscriptions, int initialPosition) {
        this.context = context;
        this.subscriptions = inAppSubscriptions;
        this.selectedIndex = initialPosition;
    }

    @Override
    public PurchaseOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PurchaseOptionViewHolder(ItemCardPurchaseOptionsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    @Override
    public void onBindViewHolder(PurchaseOptionViewHolder holder, final int position) {
        boolean isSelected = selectedIndex == position;
        // The listener captures the position at bind time. notifyDataSetChanged rebinds all rows,
        // replacing these listeners, so the previously selected card loses its stroke.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                selectedIndex = position;
                onSelected(selectedIndex);
                notifyDataSetChanged();
            }
        });
        PurchaseOption purchaseOption = subscriptions.get(position);
        holder.bind(context, purchaseOption, isSelected);
    }

    // Subclasses override this to react to a selection.
    public void onSelected(int position) {
        throw null;
    }

    public static final int getSelectedIndex(PurchaseOptionsAdapter $this) {
        return $this.selectedIndex;
    }

    /**
     * Changes the selection without notifying the adapter, so visible cards keep their old stroke
     * until they are next bound.
     */
    public static final void setSelectedIndex(PurchaseOptionsAdapter $this, int i) {
        $this.selectedIndex = i;
    }

    public static final class PurchaseOptionViewHolder extends RecyclerView.ViewHolder {

        private ItemCardPurchaseOptionsBinding binding;

        public PurchaseOptionViewHolder(ItemCardPurchaseOptionsBinding itemCardPurchaseOptionsBinding) {
            super(itemCardPurchaseOptionsBinding.getRoot());
            this.binding = itemCardPurchaseOptionsBinding;
        }

        /**
         * Every field is set on each call because holders are recycled and still carry the previous
         * option's state.
         */
        public final void bind(Context context, PurchaseOption purchaseOption, boolean isSelected) {
            // A new listener on each bind ties the info icon to the option shown now, not to one
            // this recycled holder showed before.
            binding.imgInfo.setOnClickListener(new SubscriptionClickListener(context, purchaseOption));
            binding.txtName.setText(purchaseOption.getName());
            binding.txtPrice.setText(purchaseOption.getPrice());
            // A null or empty offer makes the label INVISIBLE rather than GONE, so it keeps its
            // layout space.
            if (purchaseOption.getSpecialOffer() == null || purchaseOption.getSpecialOffer().length() <= 0) {
                binding.txtSpecialOffer.setVisibility(View.INVISIBLE);
            } else {
                binding.txtSpecialOffer.setVisibility(View.VISIBLE);
                binding.txtSpecialOffer.setText(purchaseOption.getSpecialOffer());
            }
            // A selected card gets the special-offer colour as its outline; the early return keeps
            // the transparent stroke below for unselected cards.
            if (isSelected) {
                binding.cardViewPurchase.setStrokeColor(ContextCompat.getColor(context, R.color.purchase_special_offer));
                return;
            }
            binding.cardViewPurchase.setStrokeColor(ContextCompat.getColor(context, android.R.color.transparent));
        }

        static final class SubscriptionClickListener implements View.OnClickListener {
            final Context context;
            final PurchaseOption purchaseOption;

            SubscriptionClickListener(Context context, PurchaseOption purchaseOption) {
                this.context = context;
                this.purchaseOption = purchaseOption;
            }

            @Override
            public final void onClick(View view) {
                // Passes null, the option's id and an OK label to the dialog helper; the button's
                // handler only dismisses the dialog.
                DialogUtils.createAlertDialog(context, null, purchaseOption.getId(), context.getString(R.string.label_ok), DismissClickListener.INSTANCE).show();
            }

            static final class DismissClickListener implements DialogInterface.OnClickListener {
                /**
                 * Stateless, so one shared instance serves every dialog.
                 */
                public static final DismissClickListener INSTANCE = new DismissClickListener();

                DismissClickListener() {
                }

                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }
        }
    }
}
