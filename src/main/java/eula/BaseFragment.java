package eula;

import androidx.fragment.app.Fragment;

/**
 * Base of the screens that the home activity puts in its fragment container. The activity hands
 * the downloader's progress to whichever of them is showing; a screen that shows no progress keeps
 * these empty defaults.
 */
public class BaseFragment extends Fragment {

    /**
     * progress is the whole percentage the downloader reports, sent only when it changes.
     */
    public void onDownloadProgress(int progress) {
    }

    public void onDownloadPaused() {
    }

    public void onDownloadResumed() {
    }

    public void onDownloadFailed() {
    }

    public void onDownloadSuccess() {
    }

    public void onDownloadReset() {
    }

    public void onExtractionStarted() {
    }

    public void refreshCoverImage() {
    }

    /**
     * Opens the purchase screen for the title; the host calls it when a purchase is asked for.
     */
    public void openPurchaseScreen() {
    }
}
