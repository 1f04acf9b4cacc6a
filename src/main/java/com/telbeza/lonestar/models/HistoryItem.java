package com.telbeza.lonestar.models;

/**
 * A topic the user viewed: its title, its target id and anchor, and the path of its page under
 * the edition's content folder.
 */
public class HistoryItem {
    private String title;
    private String targetId;
    private String anchor;
    private String filePath;

    /**
     * There are no setters, so a changed topic or anchor needs a new item.
     */
    public HistoryItem(String title, String targetId, String anchor, String filePath) {
        this.title = title;
        this.targetId = targetId;
        this.anchor = anchor;
        this.filePath = filePath;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getAnchor() {
        return anchor;
    }

    public String getFilePath() {
        return filePath;
    }
}
