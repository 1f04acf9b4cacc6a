package titles;

import android.graphics.Bitmap;

import com.telbeza.lonestar.repository.models.Catalog;
import com.telbeza.lonestar.repository.models.Title;

/**
 * The stored title data, as a ready TitleManager hands it out.
 */
public interface TitleSource {
    /**
     * Returns null when no title data is stored or no title has the key; productKey must not be
     * null.
     */
    Title getTitle(String productKey);

    Catalog getCatalog();

    /**
     * The cover of the edition folder editionKey ("<product key>.<edition>"), scaled to size
     * pixels square; editionEnabled tells whether that folder is the stored full edition.
     */
    Bitmap getTitleLogo(int size, String editionKey, boolean editionEnabled);
}
