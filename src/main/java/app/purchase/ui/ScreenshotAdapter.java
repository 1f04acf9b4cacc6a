/*
 * List adapter that shows screenshot thumbnails from content Uris, each with a remove button that
 * deletes its entry from the backing list and refreshes the view. Thumbnails come from
 * decodeSampledBitmap, which reads the image size first and then decodes the image downsampled to
 * near the requested height.
 */
package app.purchase.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.telbeza.Lonestar.willseye.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ScreenshotAdapter extends ArrayAdapter {

    private Context context;
    private int layoutResId;
    private ArrayList<Uri> screenshots;

    public ScreenshotAdapter(Context context, int layoutResourceId, ArrayList<Uri> screenshots) {
        super(context, layoutResourceId, screenshots);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.screenshots = screenshots;
    }

    public ArrayList<Uri> getScreenshots(){
        return screenshots;
    }

    public static Bitmap decodeSampledBitmap(Context context, Uri selectedImage, int reqHeight) throws IOException {

        BitmapFactory.Options options = new BitmapFactory.Options();

        // The first pass reads only the dimensions. Its stream is consumed, so the second decode
        // opens a fresh one.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(selectedImage)) {
            BitmapFactory.decodeStream(in, null, options);
        }


        int scale = 1;

        int width = options.outWidth, height = options.outHeight;
        // Halves both sides while each half stays at least reqHeight, giving a power-of-two sample
        // size. For example, 1200x800 with 150 goes to 600x400 (2), then 300x200 (4), then stops
        // since 100 < 150. The scale is 4 and the result is about 300x200.
        while (true)
        {
            if (width / 2 < reqHeight || height / 2 < reqHeight)
                break;
            width /= 2;
            height /= 2;
            scale *= 2;
        }

        options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        try (InputStream in = context.getContentResolver().openInputStream(selectedImage)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        try {
            ScreenshotViewHolder holder;

            if (row == null) {
                // The context must be an Activity for its inflater; any other Context makes this
                // cast throw.
                row = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);
                holder = new ScreenshotViewHolder();
                holder.thumbnail = row.findViewById(R.id.screenshot);
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.thumbnail.setPadding(8, 8, 8, 8);
                holder.removeButton = row.findViewById(R.id.screenshot_remove);
                holder.removeButton.setColorFilter(context.getResources().getColor(R.color.Red));
                row.setTag(holder);
                holder.thumbnail.setImageBitmap(decodeSampledBitmap(context, screenshots.get(position),150));
            } else {
                holder = (ScreenshotViewHolder) row.getTag();
            }

            // Runs for new and recycled rows alike, since a recycled row still shows the image of
            // the position it last held.
            holder.thumbnail.setImageBitmap(decodeSampledBitmap(context, screenshots.get(position),150));
            holder.removeButton.setImageResource(R.drawable.ic_round_remove_circle_24px);
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time, then refreshes so the
                    // remaining rows rebind with shifted positions.
                    screenshots.remove(position);
                    notifyDataSetChanged();
                }
            });
        } catch (IOException e) {
            // If the Uri can't be read, the row is returned as far as this call got; a new row is
            // tagged with its holder before any image is read.
            e.printStackTrace();
        }
        return row;
    }

    static class ScreenshotViewHolder {
        ImageView thumbnail;
        ImageView removeButton;
    }
}
