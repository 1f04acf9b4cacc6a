package data;

import android.content.Context;

import com.telbeza.Lonestar.willseye.R;

import titles.TitleManager;

import utils.PrefUtils;

/**
 * What the stored title data and the user's saved purchases say about this app's title.
 */
public class DataManager {
    private final Context context;

    private DataManager(Context context) {
        this.context = context;
    }

    public static DataManager getInstance(Context context) {
        return new DataManager(context.getApplicationContext());
    }

    /**
     * True once the title data holding this app's title has been downloaded.
     */
    public boolean isDataLoaded() {
        // Looks the title up by the product key string resource. It is null until the title data
        // has been stored.
        return new TitleManager(context).getTitle(context.getResources().getString(R.string.product_key_name)) != null;
    }

    /**
     * True when a purchase of the title that the app saved is in force.
     */
    public boolean isPurchased() {
        return new TitleManager(context).isActivated();
    }

    /**
     * True when the stored full edition (PrefUtils.getEditionId()) is the one to use; false when
     * the title's sample edition is.
     */
    public Boolean isSample() {
        // Needs both a purchase in force and a stored edition id. The Boolean is never null here.
        return isPurchased() && PrefUtils.getEditionId() != null;
    }
}
