package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.activities.ProductDetailActivity;
import com.telbeza.lonestar.repository.models.Product;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import app.binding.CarouselItemBinding;
import storage.StorageUtils;

/**
 * Catalog products in the purchase screen's carousel: cover and price. The filter keeps the
 * products whose name or short description holds the query; a click opens the product's details.
 */
public class CarouselRecyclerViewAdapter extends RecyclerView.Adapter<CarouselRecyclerViewAdapter.ViewHolder> implements Filterable {

    private final Context context;
    private Product[] products;
    private ArrayList<Product> shownProducts = new ArrayList<>();

    public CarouselRecyclerViewAdapter(Context context, Product[] products) {
        this.context = context;
        setProducts(products);
    }

    /**
     * Replaces the products the filter works on, and shows all of them.
     */
    public void setProducts(Product[] products) {
        this.products = products != null ? products : new Product[0];
        shownProducts = new ArrayList<>();
        for (Product product : this.products) {
            shownProducts.add(product);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(CarouselItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Product product = shownProducts.get(position);
        // Covers are stored in the same folder that the product detail screen reads.
        File imgFile = new File(StorageUtils.getStoragePath(context) + File.separator + "Lonestar_catalog_images" + File.separator + product.getImagePath());
        if (product.getImagePath() != null && imgFile.exists()) {
            Picasso.get().load(imgFile).into(holder.binding.carouselImage);
        } else {
            holder.binding.carouselImage.setImageResource(R.drawable.default_book);
        }
        holder.binding.carouselPrice.setText(product.getPrice());
        holder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("catalog_sorted_product", product);
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownProducts.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                ArrayList<Product> found = new ArrayList<>();
                for (Product product : products) {
                    if (query.isEmpty() || contains(product.getProductName(), query) || contains(product.getShortDescription(), query)) {
                        found.add(product);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownProducts = (ArrayList<Product>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private static boolean contains(String text, String query) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(query);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CarouselItemBinding binding;

        ViewHolder(CarouselItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
