/*
 * RecyclerView adapter that shows a list of feature strings, one text row each. The caller's list
 * is held by reference, so later changes to it need a notify call before they appear.
 */
package app.purchase.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ItemFeaturePurchaseOptionsBinding;

import java.util.List;

public final class FeatureListAdapter extends RecyclerView.Adapter<FeatureListAdapter.FeatureViewHolder> {

    private final List<String> features;

    public FeatureListAdapter(List<String> features) {
        this.features = features;
    }

    @Override
    public int getItemCount() {
        return features.size();
    }

    @Override
    public void onBindViewHolder(FeatureViewHolder holder, int position) {
        holder.bind(features.get(position));
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so layout params resolve.
        return new FeatureViewHolder(ItemFeaturePurchaseOptionsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    public static final class FeatureViewHolder extends RecyclerView.ViewHolder {

        private ItemFeaturePurchaseOptionsBinding binding;

        public FeatureViewHolder(ItemFeaturePurchaseOptionsBinding itemFeaturePurchaseOptionsBinding) {
            super(itemFeaturePurchaseOptionsBinding.getRoot());
            this.binding = itemFeaturePurchaseOptionsBinding;
        }

        /**
         * Overwrites the text on every bind because holders are reused across positions.
         */
        public final void bind(String feature) {
            binding.txtFeature.setText(feature);
        }
    }
}
