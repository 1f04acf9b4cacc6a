/*
 * Displays an image decoded from a file path passed in the launching intent, then closes itself
 * after a delay from the same intent. A main-thread handler posts finish once, and onDestroy drops
 * that post.
 */
package com.telbeza.lonestar.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.VoucherSplashDialogBinding;

/**
 * Shows the voucher's splash image (extra "splash_image", a file path) for "splash_duration"
 * milliseconds, then closes.
 */
public class VoucherSplashActivity extends AppCompatActivity {

    /**
     * Bound to the main looper so the delayed finish runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closeRunnable = this::finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VoucherSplashDialogBinding binding = VoucherSplashDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String imagePath = getIntent().getStringExtra("splash_image");
        long duration = getIntent().getLongExtra("splash_duration", 0L);
        Bitmap image = imagePath != null ? BitmapFactory.decodeFile(imagePath) : null;
        if (image != null) {
            binding.voucherSplash.setImageBitmap(image);
        }
        // With no "splash_duration" extra the delay is 0, so the screen closes as soon as the
        // queue reaches the post. A missing or undecodable file leaves the image view as the
        // layout sets it.
        handler.postDelayed(closeRunnable, duration);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending finish if the screen goes away before the delay ends, so it does not
        // run afterwards.
        handler.removeCallbacks(closeRunnable);
    }
}
