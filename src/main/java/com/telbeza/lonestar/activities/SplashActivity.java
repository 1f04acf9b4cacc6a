/*
 * Shows the splash layout for 1.5 seconds, then picks the next screen. The welcome screen is
 * chosen when the resource flag is on, the user is "anonymous" and no data is loaded yet. Home is
 * chosen when the EULA has been accepted. Otherwise the license dialog opens when a connection
 * exists, or a no-internet dialog that closes the app. The delayed runnable is kept in a field so
 * that onDestroy can cancel it.
 */
package com.telbeza.lonestar.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telbeza.Lonestar.willseye.R;

import app.binding.SplashBinding;

import data.DataManager;

import androidx.appcompat.app.AppCompatActivity;

import eula.LicenseFragment;

import utils.NetworkUtils;
import utils.PrefUtils;

public class SplashActivity extends AppCompatActivity {

    private SplashBinding binding;
    private Handler handler;
    private Runnable navigateRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = SplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Cleared on every creation of the splash screen, before navigation is scheduled.
        PrefUtils.setStartupFlag(false);

        handler = new Handler();
        navigateRunnable = this::navigateNext;
        // Delayed by 1500 ms. The same runnable reference is needed later to remove it in
        // onDestroy.
        handler.postDelayed(navigateRunnable, 1500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void navigateNext() {
        Intent intent;
        // The welcome screen requires all three conditions. For example, an "anonymous" user whose
        // data is already loaded falls through to the EULA check.
        if (getResources().getBoolean(R.bool.showWelcomeScreen)
                && PrefUtils.getUserId().equals("anonymous")
                && !DataManager.getInstance(getApplicationContext()).isDataLoaded()) {
            PrefUtils.setShowingWelcome(true);
            intent = new Intent(this, WelcomeActivity.class);
        } else {
            if (PrefUtils.isEulaAccepted()) {
                PrefUtils.setShowingWelcome(false);
                intent = new Intent(this, HomeActivity.class);
            } else {
                boolean isConnected = NetworkUtils.isConnected(this);
                PrefUtils.setShowingWelcome(false);
                if (isConnected) {
                    // Any earlier fragment tagged "dialog" is removed first, so only one license
                    // dialog is showing. The transaction is also added to the back stack.
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction().addToBackStack(null);
                    DialogFragment fr = new LicenseFragment();
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    fr.show(ft, "dialog");
                } else {
                    showNoInternetDialog();
                }
                // Returns without starting an activity. The splash stays beneath the dialog, and
                // intent is never used unassigned.
                return;
            }
        }
        startActivity(intent);
        finish();
    }

    private void showNoInternetDialog() {
        final String title = getResources().getString(R.string.shortName);
        final AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
        helpBuilder.setTitle(title);
        String message = "Please check your internet connection and launch app again!";
        helpBuilder.setMessage(message);
        helpBuilder.setPositiveButton("OK", (dialog, which) -> onNoInternetDialogOk(dialog, which));
        helpBuilder.show();
    }

    private void onNoInternetDialogOk(DialogInterface dialog, int which) {
        dialog.cancel();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending navigation, so leaving within the 1.5 seconds does not launch the
        // next screen after this one is destroyed.
        if (handler != null) {
            handler.removeCallbacks(navigateRunnable);
        }
    }
}
