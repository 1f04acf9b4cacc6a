package com.telbeza.lonestar.repository.models;

/**
 * A saved favourite, text note or audio note of a topic. The field names are the keys of the
 * stored JSON.
 */
public class Item {
    /**
     * RestoreService treats items with an equal TargetId as the same topic.
     */
    public String TargetId;
    public String Anchor;
    public String Title;
    public String Text;
    public String FilePath;

    public Item() {
    }
}
