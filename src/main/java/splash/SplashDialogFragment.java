/*
 * Builds the dialog's view from its arguments Bundle each time the view is created, and ties the
 * automatic close to the view's lifetime: a main-thread handler posts the delayed dismiss in
 * onCreateView, and onDestroyView removes it.
 */
package splash;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.binding.SplashPopupBinding;
import utils.PrefUtils;

/**
 * The sponsor or trial-ended page that BaseActivity shows as a dialog: the HTML of "SplashData",
 * closed by its button, after "web_view_auto_hide_duration" seconds when that is above 0, or for
 * good by "do not show".
 */
public class SplashDialogFragment extends DialogFragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so that removeCallbacks finds the exact Runnable that was posted;
     * dismissAllowingStateLoss lets the dialog close even after its state has been saved.
     */
    private final Runnable autoHide = this::dismissAllowingStateLoss;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SplashPopupBinding binding = SplashPopupBinding.inflate(inflater, container, false);
        Bundle args = getArguments();
        String splashData = args != null ? args.getString("SplashData") : null;
        int autoHideDuration = args != null ? args.getInt("web_view_auto_hide_duration", 0) : 0;

        if (splashData != null) {
            binding.tvBody.loadDataWithBaseURL(null, splashData, "text/html", "UTF-8", null);
        }
        binding.btnClose.setOnClickListener(view -> dismiss());
        binding.btnDoNotShow.setOnClickListener(view -> {
            PrefUtils.setSplashSuppressed(true);
            dismiss();
        });
        if (autoHideDuration > 0) {
            // Converts seconds to milliseconds as a long, so 5 becomes 5000; a recreated view
            // posts again and the delay starts over.
            handler.postDelayed(autoHide, autoHideDuration * 1000L);
        }
        return binding.getRootCard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(autoHide);
    }
}
