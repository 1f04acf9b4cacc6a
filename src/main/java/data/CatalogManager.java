/*
 * Reads the catalog through a new TitleManager on each call and returns its products as an array,
 * which is empty when there is no catalog or the catalog has no product list.
 */
package data;

import android.content.Context;

import com.telbeza.lonestar.repository.models.Catalog;
import com.telbeza.lonestar.repository.models.Product;

import titles.TitleManager;

/**
 * The products of the stored catalog.
 */
public class CatalogManager {
    private final Context context;

    private CatalogManager(Context context) {
        this.context = context;
    }

    public static CatalogManager getInstance(Context context) {
        // Keeps only the application context, and each call builds a new manager.
        return new CatalogManager(context.getApplicationContext());
    }

    public Product[] getProducts() {
        Catalog catalog = new TitleManager(context).getCatalog();
        if (catalog == null || catalog.getProducts() == null) {
            return new Product[0];
        }
        return catalog.getProducts().toArray(new Product[0]);
    }
}
