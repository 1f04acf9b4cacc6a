package com.telbeza.lonestar.models;

import com.telbeza.lonestar.repository.models.Title;

/**
 * The content download of a title and how far it got. Saved in the preferences
 * (PrefUtils.setDownloadEntity), so an interrupted download can be picked up at the next start.
 */
public class DownloadEntity {
    /**
     * Plain int status codes. Their order does not follow a download's steps: DOWNLOADED is 1
     * while DOWNLOAD_INPROGRESS is 4.
     */
    public static final int DOWNLOADED = 1;
    public static final int EXTRACT_COMPLETED = 2;
    public static final int EXTRACTING = 3;
    public static final int DOWNLOAD_INPROGRESS = 4;
    public static final int INTERRUPTED = 5;

    private int id;
    private Title title;
    private int status;

    public DownloadEntity(int id, Title title, int status) {
        this.id = id;
        this.title = title;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public Title getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // A null title prints as "null" instead of throwing.
        return "DownloadEntity{id=" + id + ", title=" + (title != null ? title.getProductKey() : null) + ", status=" + status + "}";
    }
}
