/*
 * Creates each asset font on first request and returns the cached Typeface afterward. The lock
 * makes concurrent first calls create it once.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the fonts in the app's assets, each once.
 */
public class FontLoader {
    /**
     * Keyed by asset name, and entries are never removed while the process lives.
     */
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static synchronized Typeface load(Context context, String assetName) {
        Typeface typeface = cache.get(assetName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetName);
            cache.put(assetName, typeface);
        }
        return typeface;
    }
}
