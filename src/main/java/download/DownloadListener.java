package download;

/**
 * Told, on the main thread, how the Downloader's content download goes.
 */
public interface DownloadListener {
    /**
     * percent is whole, sent only when it changes and only when the size is known.
     */
    void onDownloadProgress(int percent);

    void onDownloadPaused();

    void onDownloadResumed();

    void onDownloadFailed();

    void onDownloadSuccess();

    /**
     * The content of another edition was removed before this edition's download.
     */
    void onDownloadReset();

    void onExtractionStarted();

    void refreshCoverImage();
}
