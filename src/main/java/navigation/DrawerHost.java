package navigation;

import android.view.View;

/**
 * An activity with menus that a fragment's buttons open; the clicked view tells which one.
 */
public interface DrawerHost {
    void openDrawer(View view);
}
