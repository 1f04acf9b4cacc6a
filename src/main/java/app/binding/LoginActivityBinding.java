/*
 * Binds the activity_login layout to typed references for three TextInputEditText fields, a
 * password-visibility image and five buttons. inflate builds the view tree and passes its root to
 * bind. bind finds fifteen ids in a set order, throws on the first one that is absent, and keeps
 * nine of them as public fields. The root is stored as a plain View with no cast, so bind places
 * no type requirement on it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.telbeza.Lonestar.willseye.R;

import androidx.viewbinding.ViewBindings;

public final class LoginActivityBinding {
    /**
     * The root bind was given, never cast, so callers that need it as a ViewGroup must cast it
     * themselves.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageButton btnClose;

    @NonNull
    public final MaterialButton btnContactSupport;

    /**
     * Holds the view with id btn_login_loginpage; btnRegister likewise comes from
     * btn_register_loginpage, so search the layout by id, not by field name.
     */
    @NonNull
    public final MaterialButton btnLogin;

    @NonNull
    public final MaterialButton btnRegister;

    @NonNull
    public final MaterialButton btnResetPassword;

    @NonNull
    public final AppCompatImageView imgPasswordVisibility;

    /**
     * The three text fields are TextInputEditText. bind looks up their TextInputLayout wrappers
     * but does not keep them, so hint or error state on the wrappers cannot be reached through
     * this object.
     */
    @NonNull
    public final TextInputEditText txtLoginEmail;

    @NonNull
    public final TextInputEditText txtLoginGroupName;

    @NonNull
    public final TextInputEditText txtLoginPassword;

    /**
     * Receives all fifteen views in lookup order. Six are not stored: the three input layouts,
     * forgotPasswordTextview, registrationProgressBar and signinTextView. They are required at
     * bind time but absent from the instance.
     */
    private LoginActivityBinding(@NonNull View rootView, @NonNull ImageButton btnClose,
            @NonNull MaterialButton btnContactSupport, @NonNull MaterialButton btnLogin,
            @NonNull MaterialButton btnRegister, @NonNull MaterialButton btnResetPassword,
            @NonNull TextInputLayout emailInputLayout, @NonNull TextView forgotPasswordTextview,
            @NonNull TextInputLayout groupInputLayout,
            @NonNull AppCompatImageView imgPasswordVisibility,
            @NonNull TextInputLayout passwordInputLayout,
            @NonNull ProgressBar registrationProgressBar, @NonNull TextView signinTextView,
            @NonNull TextInputEditText txtLoginEmail,
            @NonNull TextInputEditText txtLoginGroupName,
            @NonNull TextInputEditText txtLoginPassword) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnContactSupport = btnContactSupport;
        this.btnLogin = btnLogin;
        this.btnRegister = btnRegister;
        this.btnResetPassword = btnResetPassword;
        this.imgPasswordVisibility = imgPasswordVisibility;
        this.txtLoginEmail = txtLoginEmail;
        this.txtLoginGroupName = txtLoginGroupName;
        this.txtLoginPassword = txtLoginPassword;
    }

    /**
     * Returns the stored binding root, not the topmost view of a window hierarchy. This class is
     * not a View, so this method overrides nothing despite sharing the name of View.getRootView.
     */
    @NonNull
    public View getRootView() {
        return rootView;
    }

    /**
     * Inflates with no parent: no layout params come from a container and nothing is attached.
     */
    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the inflater returns the layout's own root, which is
        // what bind needs. Adding the view to parent happens separately below.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Because rootView is never cast, any view whose descendants carry these fifteen ids with
     * matching types binds successfully, even one inflated from another layout.
     */
    @NonNull
    public static LoginActivityBinding bind(@NonNull View rootView) {
        // Each failed lookup leaves the block with id set to the missing view.
        int id;
        // Views after the first missing one in this order are never searched.
        missingId: {
            id = R.id.btn_close;
            // The result of findChildViewById is cast at this assignment, so a view under
            // btn_close that is not an ImageButton raises ClassCastException instead of the
            // missing-view error.
            ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_contact_support;
            MaterialButton btnContactSupport = ViewBindings.findChildViewById(rootView, id);
            if (btnContactSupport == null) {
                break missingId;
            }

            id = R.id.btn_login_loginpage;
            MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnLogin == null) {
                break missingId;
            }

            id = R.id.btn_register_loginpage;
            MaterialButton btnRegister = ViewBindings.findChildViewById(rootView, id);
            if (btnRegister == null) {
                break missingId;
            }

            id = R.id.btn_reset_password;
            MaterialButton btnResetPassword = ViewBindings.findChildViewById(rootView, id);
            if (btnResetPassword == null) {
                break missingId;
            }

            id = R.id.email_input_layout;
            TextInputLayout emailInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (emailInputLayout == null) {
                break missingId;
            }

            id = R.id.forgot_password_textview;
            TextView forgotPasswordTextview = ViewBindings.findChildViewById(rootView, id);
            if (forgotPasswordTextview == null) {
                break missingId;
            }

            id = R.id.group_input_layout;
            TextInputLayout groupInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (groupInputLayout == null) {
                break missingId;
            }

            id = R.id.img_passwordVisibility;
            AppCompatImageView imgPasswordVisibility = ViewBindings.findChildViewById(rootView, id);
            if (imgPasswordVisibility == null) {
                break missingId;
            }

            id = R.id.password_input_layout;
            TextInputLayout passwordInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordInputLayout == null) {
                break missingId;
            }

            id = R.id.registration_ProgressBar;
            ProgressBar registrationProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (registrationProgressBar == null) {
                break missingId;
            }

            id = R.id.signinTextView;
            TextView signinTextView = ViewBindings.findChildViewById(rootView, id);
            if (signinTextView == null) {
                break missingId;
            }

            id = R.id.txt_login_email;
            TextInputEditText txtLoginEmail = ViewBindings.findChildViewById(rootView, id);
            if (txtLoginEmail == null) {
                break missingId;
            }

            id = R.id.txt_login_group_name;
            TextInputEditText txtLoginGroupName = ViewBindings.findChildViewById(rootView, id);
            if (txtLoginGroupName == null) {
                break missingId;
            }

            id = R.id.txt_login_password;
            TextInputEditText txtLoginPassword = ViewBindings.findChildViewById(rootView, id);
            if (txtLoginPassword == null) {
                break missingId;
            }

            // Argument order must match the constructor exactly. Several parameters share types
            // (four MaterialButtons, three TextInputLayouts, three TextInputEditTexts), so a swap
            // would compile without complaint.
            return new LoginActivityBinding(rootView, btnClose, btnContactSupport, btnLogin,
                    btnRegister, btnResetPassword, emailInputLayout, forgotPasswordTextview,
                    groupInputLayout, imgPasswordVisibility, passwordInputLayout,
                    registrationProgressBar, signinTextView, txtLoginEmail, txtLoginGroupName,
                    txtLoginPassword);
        }
        // Converts the int id back into package:id/name form. For example, a layout without
        // txt_login_password gives a message ending in id/txt_login_password.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
