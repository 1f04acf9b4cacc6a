package app.purchase.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 30: ScreenshotAdapter shows downsampled screenshots and removes one by its button (package-private row holder, hence this package). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotAdapterTest {

    private static Uri png(Activity a, String name, int w, int h) throws Exception {
        File f = new File(a.getCacheDir(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return Uri.fromFile(f);
    }

    @Test
    public void screenshotsAreShownSmallAndRemoved() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap small = ScreenshotAdapter.decodeSampledBitmap(a, png(a, "big.png", 1200, 800), 150);
        assertEquals(300, small.getWidth());
        assertEquals(200, small.getHeight());

        ArrayList<Uri> shots = new ArrayList<>(Arrays.asList(png(a, "1.png", 40, 40), png(a, "2.png", 40, 40), png(a, "3.png", 40, 40)));
        ScreenshotAdapter adapter = new ScreenshotAdapter(a, 0, shots);
        // A recycled row, as the list hands it back.
        ScreenshotAdapter.ScreenshotViewHolder holder = new ScreenshotAdapter.ScreenshotViewHolder();
        holder.thumbnail = new ImageView(a);
        holder.removeButton = new ImageView(a);
        FrameLayout row = new FrameLayout(a);
        row.setTag(holder);
        assertSame(row, adapter.getView(1, row, null));
        assertEquals(40, ((BitmapDrawable) holder.thumbnail.getDrawable()).getBitmap().getWidth());
        Uri removed = shots.get(1);
        holder.removeButton.performClick();
        assertEquals(2, adapter.getCount());
        assertFalse(adapter.getScreenshots().contains(removed));
    }
}
