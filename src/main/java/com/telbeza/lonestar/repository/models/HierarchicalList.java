/*
 * Lets an index pass between Android components as a Parcel. writeToParcel writes the file name,
 * the display name and the topics in that order, and the protected constructor reads them back in
 * the same order, rebuilding each Topic through Topic.CREATOR. Only the file name can be changed
 * after construction.
 */
package com.telbeza.lonestar.repository.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One index of an edition (the table of contents, the main index, ...): the JSON file it is read
 * from, its display name and its entries in order.
 */
public class HierarchicalList implements Parcelable {
    private String fileName;
    private String displayName;
    private ArrayList<Topic> topics;

    public HierarchicalList() {
    }

    /**
     * The reads here must follow the order of writeToParcel, so a new field has to be added at the
     * same position in both.
     */
    protected HierarchicalList(Parcel in) {
        fileName = in.readString();
        displayName = in.readString();
        topics = in.createTypedArrayList(Topic.CREATOR);
    }

    public static final Creator<HierarchicalList> CREATOR = new Creator<HierarchicalList>() {
        @Override
        public HierarchicalList createFromParcel(Parcel in) {
            return new HierarchicalList(in);
        }

        @Override
        public HierarchicalList[] newArray(int size) {
            return new HierarchicalList[size];
        }
    };

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ArrayList<Topic> getTopics() {
        return topics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(displayName);
        dest.writeTypedList(topics);
    }
}
