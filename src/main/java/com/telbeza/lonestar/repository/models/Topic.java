package com.telbeza.lonestar.repository.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One entry of an index list: a topic page of the edition, found by its target id, with the
 * entries under it. Read from the edition's index files; the title manager sets the page URL.
 */
public class Topic implements Parcelable {
    private String topicTitle;
    private String topicUrl;
    private String targetId;
    private String anchor;
    private boolean sample;
    private ArrayList<Topic> children;

    public Topic() {
    }

    /**
     * This reads in the same order writeToParcel writes. Children are read with this class's own
     * CREATOR, so the whole subtree is rebuilt recursively.
     */
    protected Topic(Parcel in) {
        topicTitle = in.readString();
        topicUrl = in.readString();
        targetId = in.readString();
        anchor = in.readString();
        sample = in.readByte() != 0;
        children = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    public String getTopicTitle() {
        return topicTitle;
    }

    /**
     * A "file://" URL of the topic's page on the device.
     */
    public String getTopicUrl() {
        return topicUrl;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getAnchor() {
        return anchor;
    }

    /**
     * True for a topic that may be read before purchase.
     */
    public boolean isSample() {
        return sample;
    }

    public ArrayList<Topic> getChildren() {
        return children;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topicTitle);
        dest.writeString(topicUrl);
        dest.writeString(targetId);
        dest.writeString(anchor);
        // The boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (sample ? 1 : 0));
        // A null children list is written and read back as null, not as an empty list.
        dest.writeTypedList(children);
    }
}
