/*
 * Shows one catalog product passed as the parcelable extra "catalog_sorted_product". It loads the
 * locally stored cover image, the name, the price and an HTML description, logs an analytics
 * event, and lets the download button open the product's store URL. The steps in onCreate must run
 * in order, because populateViews and the listeners both read the product field.
 */
package com.telbeza.lonestar.activities;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import analytics.Analytics;
import app.binding.ProductDetailBinding;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.repository.models.Product;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import storage.StorageUtils;
import utils.DeviceUtils;

public class ProductDetailActivity extends BaseActivity {

    private ProductDetailBinding binding;
    private Product product;
    private Analytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ProductDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootLayout());

        analytics = Analytics.getInstance();

        // Must run first, since every later step reads product. A missing extra leaves it null.
        loadProductFromIntent();
        populateViews();
        setupListeners();
    }

    private void populateViews() {
        // The image path is the storage path, then "Lonestar_catalog_images", then the product's
        // image path. When that file does not exist, the bundled default drawable is shown
        // instead.
        File imageDir = new File(StorageUtils.getStoragePath(this) + File.separator + "Lonestar_catalog_images");
        File imgFile = new File(imageDir + File.separator + product.getImagePath());
        if (imgFile.exists()) {
            Picasso.get().load(imgFile).into(binding.imageProduct);
        } else {
            binding.imageProduct.setImageResource(R.drawable.default_book);
        }
        binding.productName.setText(product.getProductName());
        binding.productPrice.setText(product.getPrice());

        String description = "<html><head><style>body { text-align: justify; font-size: 16; font-family:Avenir Next; color: GRAY;} </style></head><body>";
        description += "Download the FREE app and view selected topics.";
        description += "<br/><br/>ABOUT: " + product.getProductName() + " <br/> " + product.getShortDescription() + " <br/>";
        String basedOn = product.getPrintEditionBasedOn();
        // Each optional field is added only when it is non-null, non-empty and not the literal
        // text "null". For example, an author stored as "null" adds no line. Only the ISBN13 line
        // ends with an extra break.
        if (basedOn != null && !basedOn.equals("") && !basedOn.equals("null")) {
            description += "<br/>Based on: " + basedOn;
        }
        String author = product.getAuthor();
        if (author != null && !author.equals("") && !author.equals("null")) {
            description += "<br/>Author: " + author;
        }
        String editor = product.getEditor();
        if (editor != null && !editor.equals("") && !editor.equals("null")) {
            description += "<br/>Editor: " + editor;
        }
        String publisher = product.getPublisherName();
        if (publisher != null && !publisher.equals("") && !publisher.equals("null")) {
            description += "<br/>Publisher: " + publisher;
        }
        String isbn13 = product.getISBN13();
        if (isbn13 != null && !isbn13.equals("") && !isbn13.equals("null")) {
            description += "<br/>ISBN13: " + isbn13 + "<br/>";
        }
        // The full description always closes the body, even when it is empty.
        description += "<br/>FULL DESCRIPTION:<br/>" + product.getFullDescription();
        description += "</body></html>";
        // The assembled markup is handed to the view as UTF-8 HTML.
        binding.descriptionView.loadData(description, "text/html", "UTF-8");
        binding.descriptionView.setBackgroundColor(ContextCompat.getColor(this, R.color.product_detail_description_bg));

        // The event records the product's name and key each time the details are shown.
        Map<String, String> eventProperties = new HashMap<>();
        eventProperties.put("TopicName", product.getProductName());
        eventProperties.put("productKey", product.getProductKey());
        analytics.logEvent("Accessed_Product_Details", eventProperties);
    }

    private void setupListeners() {
        binding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The URL is read when the button is clicked, not when the listener is set.
        binding.btnDownload.setOnClickListener(view -> DeviceUtils.openUrl(product.getPlayStoreURL(), this));
    }

    private void loadProductFromIntent() {
        product = getIntent().getParcelableExtra("catalog_sorted_product");
    }
}
