/*
 * Wraps the activity_home layout in an object holding typed references to its views. The
 * three-argument inflate builds the view tree, optionally adds it to a parent, and hands the root
 * to bind. bind looks up twenty ids under that root in a fixed alphabetical order and throws at
 * the first one that is absent; otherwise it builds the instance. The root and nine of the found
 * views are kept as final fields, so one instance stays tied to the single view tree it was bound
 * from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.telbeza.Lonestar.willseye.R;
import com.ogaclejapan.arclayout.ArcLayout;

import androidx.viewbinding.ViewBindings;

public final class HomeActivityBinding {
    /**
     * The view bind received, cast to RelativeLayout; if the layout root has another type, bind
     * throws ClassCastException before any instance exists.
     */
    private final RelativeLayout rootLayout;

    /**
     * Found under id drawer_layout; like every public field here it is non-null once bind returns,
     * because bind throws instead of passing a null.
     */
    public final DrawerLayout drawerLayout;

    public final ArcLayout galaxyArcLayout;

    public final ImageView galaxyFab;

    public final RelativeLayout galaxyMenuLayout;

    /**
     * Holds the view with id settings_drawer_layout, which bind types as NavigationView, not
     * DrawerLayout.
     */
    public final NavigationView settingsDrawerLayout;

    public final RelativeLayout sideMenuLayout;

    public final ArcLayout userSettingArcLayout;

    public final ImageView userSettingFab;

    public final RelativeLayout userSettingMenuLayout;

    /**
     * Takes all twenty looked-up views in bind's lookup order but stores only the root and nine of
     * them. The other eleven (aboutGalaxy, buzz, flashDrive, fragmentContainer, navigationGalaxy,
     * nclex, settingsGalaxy, smlLibrary, strack, userProfile, usmle) must still be found for bind
     * to reach this call.
     */
    private HomeActivityBinding(RelativeLayout rootLayout, ImageView aboutGalaxy, ImageView buzz,
            DrawerLayout drawerLayout, ImageView flashDrive, FrameLayout fragmentContainer,
            ArcLayout galaxyArcLayout, ImageView galaxyFab, RelativeLayout galaxyMenuLayout,
            NavigationView navigationGalaxy, ImageView nclex, NavigationView settingsDrawerLayout,
            ImageView settingsGalaxy, RelativeLayout sideMenuLayout, ImageView smlLibrary,
            ImageView strack, ImageView userProfile, ArcLayout userSettingArcLayout,
            ImageView userSettingFab, RelativeLayout userSettingMenuLayout, ImageView usmle) {
        this.rootLayout = rootLayout;
        this.drawerLayout = drawerLayout;
        this.galaxyArcLayout = galaxyArcLayout;
        this.galaxyFab = galaxyFab;
        this.galaxyMenuLayout = galaxyMenuLayout;
        this.settingsDrawerLayout = settingsDrawerLayout;
        this.sideMenuLayout = sideMenuLayout;
        this.userSettingArcLayout = userSettingArcLayout;
        this.userSettingFab = userSettingFab;
        this.userSettingMenuLayout = userSettingMenuLayout;
    }

    /**
     * Returns the same root object bind was given, so changes made through it show in the live
     * layout.
     */
    @NonNull
    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Inflates with no parent, so the root gets no parent-derived layout params and is attached
     * nowhere.
     */
    @NonNull
    public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes attachToRoot false, even when parent is given. The parent then only
        // supplies layout params for the root, and the return value stays the inflated
        // RelativeLayout rather than the parent, which is what bind must receive.
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        // With attachToParent true, parent must be non-null, or addView throws
        // NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeActivityBinding bind(@NonNull View rootView) {
        // Each failed lookup leaves the block with id set to the missing view.
        int id;
        // A labeled block stands in for twenty nested ifs. Reaching the return at its end means
        // every view was found; any break skips that return and falls through to the throw below.
        missingId: {
            id = R.id.about_galaxy;
            // findChildViewById searches below rootView, and its generic result is cast to
            // ImageView at this assignment. A view with this id but of another type therefore
            // throws ClassCastException here rather than being treated as missing.
            ImageView aboutGalaxy = ViewBindings.findChildViewById(rootView, id);
            if (aboutGalaxy == null) {
                break missingId;
            }

            id = R.id.buzz;
            ImageView buzz = ViewBindings.findChildViewById(rootView, id);
            if (buzz == null) {
                break missingId;
            }

            id = R.id.drawer_layout;
            DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
            if (drawerLayout == null) {
                break missingId;
            }

            id = R.id.flash_drive;
            ImageView flashDrive = ViewBindings.findChildViewById(rootView, id);
            if (flashDrive == null) {
                break missingId;
            }

            id = R.id.fragment_container;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.galaxy_arc_layout;
            ArcLayout galaxyArcLayout = ViewBindings.findChildViewById(rootView, id);
            if (galaxyArcLayout == null) {
                break missingId;
            }

            id = R.id.galaxy_fab;
            ImageView galaxyFab = ViewBindings.findChildViewById(rootView, id);
            if (galaxyFab == null) {
                break missingId;
            }

            id = R.id.galaxy_menu_layout;
            RelativeLayout galaxyMenuLayout = ViewBindings.findChildViewById(rootView, id);
            if (galaxyMenuLayout == null) {
                break missingId;
            }

            id = R.id.navigation_galaxy;
            NavigationView navigationGalaxy = ViewBindings.findChildViewById(rootView, id);
            if (navigationGalaxy == null) {
                break missingId;
            }

            id = R.id.nclex;
            ImageView nclex = ViewBindings.findChildViewById(rootView, id);
            if (nclex == null) {
                break missingId;
            }

            id = R.id.settings_drawer_layout;
            NavigationView settingsDrawerLayout = ViewBindings.findChildViewById(rootView, id);
            if (settingsDrawerLayout == null) {
                break missingId;
            }

            id = R.id.settings_galaxy;
            ImageView settingsGalaxy = ViewBindings.findChildViewById(rootView, id);
            if (settingsGalaxy == null) {
                break missingId;
            }

            id = R.id.side_menu_layout;
            RelativeLayout sideMenuLayout = ViewBindings.findChildViewById(rootView, id);
            if (sideMenuLayout == null) {
                break missingId;
            }

            id = R.id.sml_library;
            ImageView smlLibrary = ViewBindings.findChildViewById(rootView, id);
            if (smlLibrary == null) {
                break missingId;
            }

            id = R.id.strack;
            ImageView strack = ViewBindings.findChildViewById(rootView, id);
            if (strack == null) {
                break missingId;
            }

            id = R.id.user_profile;
            ImageView userProfile = ViewBindings.findChildViewById(rootView, id);
            if (userProfile == null) {
                break missingId;
            }

            id = R.id.user_setting_arc_layout;
            ArcLayout userSettingArcLayout = ViewBindings.findChildViewById(rootView, id);
            if (userSettingArcLayout == null) {
                break missingId;
            }

            id = R.id.user_setting_fab;
            ImageView userSettingFab = ViewBindings.findChildViewById(rootView, id);
            if (userSettingFab == null) {
                break missingId;
            }

            id = R.id.user_setting_menu_layout;
            RelativeLayout userSettingMenuLayout = ViewBindings.findChildViewById(rootView, id);
            if (userSettingMenuLayout == null) {
                break missingId;
            }

            id = R.id.usmle;
            ImageView usmle = ViewBindings.findChildViewById(rootView, id);
            if (usmle == null) {
                break missingId;
            }

            // The cast requires the layout root to be a RelativeLayout. Arguments must stay in
            // constructor order, because many share the ImageView type and a swap would still
            // compile.
            return new HomeActivityBinding((RelativeLayout) rootView, aboutGalaxy, buzz,
                    drawerLayout, flashDrive, fragmentContainer, galaxyArcLayout, galaxyFab,
                    galaxyMenuLayout, navigationGalaxy, nclex, settingsDrawerLayout, settingsGalaxy,
                    sideMenuLayout, smlLibrary, strack, userProfile, userSettingArcLayout,
                    userSettingFab, userSettingMenuLayout, usmle);
        }
        // getResourceName gives the full name in the form package:id/name, so a layout lacking
        // buzz yields a message ending in id/buzz. Only the first absent id in lookup order is
        // reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
