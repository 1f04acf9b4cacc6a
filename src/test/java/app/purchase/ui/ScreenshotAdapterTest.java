/*
 * Exercises ScreenshotAdapter under Robolectric with real bitmap decoding, using blank PNGs
 * written to the activity's cache directory. It checks the downsampling helper, then drives
 * getView with a hand-built holder: a recycled row must be reused and filled with its thumbnail,
 * and the row's remove button must drop that screenshot. A second adapter, on an activity whose
 * inflater builds rows in code, checks that a row whose image is missing can still be recycled.
 */
package app.purchase.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telbeza.Lonestar.willseye.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** ScreenshotAdapter shows downsampled screenshots and removes one by its button (package-private row holder, hence this package). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotAdapterTest {

    /**
     * Writes a blank w×h PNG under the given name and returns its file URI; each name must differ,
     * or the earlier file is overwritten.
     */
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
        // The expected 300×200 is the 1200×800 image reduced by a factor of 4, with both sides
        // still at least 150.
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
        // A row whose tag already holds a holder must come back as the same view instead of a
        // newly inflated one.
        assertSame(row, adapter.getView(1, row, null));
        assertEquals(40, ((BitmapDrawable) holder.thumbnail.getDrawable()).getBitmap().getWidth());
        Uri removed = shots.get(1);
        // Clicking the remove button bound to position 1 must remove exactly the URI at position
        // 1, leaving 2 items.
        holder.removeButton.performClick();
        assertEquals(2, adapter.getCount());
        assertFalse(adapter.getScreenshots().contains(removed));

        // A new row whose screenshot can't be read is still a row that can be recycled.
        Activity rows = Robolectric.buildActivity(RowActivity.class).setup().get();
        ScreenshotAdapter fresh = new ScreenshotAdapter(rows, 1, new ArrayList<>(Arrays.asList(Uri.fromFile(new File(rows.getCacheDir(), "gone.png")), png(rows, "4.png", 40, 40))));
        View first = fresh.getView(0, null, null);
        // Row 0's image cannot be read, yet its view must still carry a holder, so position 1 can
        // reuse it and show its 40-pixel thumbnail.
        assertSame(first, fresh.getView(1, first, null));
        assertEquals(40, ((BitmapDrawable) ((ImageView) first.findViewById(R.id.screenshot)).getDrawable()).getBitmap().getWidth());
    }

    /** Inflates the screenshot row: its thumbnail and remove button. */
    public static class RowActivity extends Activity {
        @Override
        public LayoutInflater getLayoutInflater() {
            // Ignores the layout id and builds a FrameLayout holding two ImageViews under the ids
            // the adapter looks up; cloneInContext returns itself so that cloned inflaters behave
            // the same way.
            return new LayoutInflater(this) {
                @Override
                public LayoutInflater cloneInContext(Context c) {
                    return this;
                }

                @Override
                public View inflate(int resource, ViewGroup root, boolean attach) {
                    FrameLayout row = new FrameLayout(getContext());
                    ImageView shot = new ImageView(getContext()), remove = new ImageView(getContext());
                    shot.setId(R.id.screenshot);
                    remove.setId(R.id.screenshot_remove);
                    row.addView(shot);
                    row.addView(remove);
                    return row;
                }
            };
        }
    }
}
