/*
 * Holds the twelve text fields of a catalog product and lets the product pass between Android
 * components as a Parcel. writeToParcel writes the fields one after another as strings, and the
 * protected constructor reads them back by position in the same order. The parcel carries no field
 * names, so the two lists must stay aligned. The no-argument constructor leaves every field null.
 */
package com.telbeza.lonestar.repository.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product of the catalog, as its detail screen shows it.
 */
public class Product implements Parcelable {
    private String productKey;
    private String productName;
    private String price;
    private String imagePath;
    private String shortDescription;
    private String fullDescription;
    private String printEditionBasedOn;
    private String author;
    private String editor;
    private String publisherName;
    private String ISBN13;
    private String playStoreURL;

    public Product() {
    }

    /**
     * Reads by position only: swapping two lines here or in writeToParcel exchanges those fields
     * without any error, because every field is a string.
     */
    protected Product(Parcel in) {
        productKey = in.readString();
        productName = in.readString();
        price = in.readString();
        imagePath = in.readString();
        shortDescription = in.readString();
        fullDescription = in.readString();
        printEditionBasedOn = in.readString();
        author = in.readString();
        editor = in.readString();
        publisherName = in.readString();
        ISBN13 = in.readString();
        playStoreURL = in.readString();
    }

    /**
     * Android finds this field by its name to rebuild a Product from a parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public String getProductKey() {
        return productKey;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getFullDescription() {
        return fullDescription;
    }

    public String getPrintEditionBasedOn() {
        return printEditionBasedOn;
    }

    public String getAuthor() {
        return author;
    }

    public String getEditor() {
        return editor;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String getISBN13() {
        return ISBN13;
    }

    public String getPlayStoreURL() {
        return playStoreURL;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the product holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productKey);
        dest.writeString(productName);
        dest.writeString(price);
        dest.writeString(imagePath);
        dest.writeString(shortDescription);
        dest.writeString(fullDescription);
        dest.writeString(printEditionBasedOn);
        dest.writeString(author);
        dest.writeString(editor);
        dest.writeString(publisherName);
        dest.writeString(ISBN13);
        dest.writeString(playStoreURL);
    }
}
