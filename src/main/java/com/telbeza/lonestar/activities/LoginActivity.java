/*
 * Signs a user in or requests a password reset, then hands the outcome back to the activity that
 * started this screen. Click handlers check the input fields and the network, then call
 * AccountService with method references as the success and error callbacks. A progress dialog is
 * shown before each request, and every callback dismisses it. On success, PrefUtils stores the
 * linked flag, customer id and email, and the screen finishes with result code 7. Results from the
 * registration screen are passed on to the caller under the same code.
 */
package com.telbeza.lonestar.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import app.billing.AccountService;
import analytics.Analytics;
import app.binding.LoginActivityBinding;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.models.LoginApiResponse;
import com.telbeza.lonestar.models.ResetPasswordApiResponse;

import java.util.HashMap;

import kotlin.Unit;

import utils.DeviceUtils;
import utils.DialogUtils;
import utils.NetworkUtils;
import utils.PrefUtils;

public class LoginActivity extends BaseActivity {

	/**
	 * Log tag taken from the class name, so it follows the class if it is renamed.
	 */
	private static final String TAG = LoginActivity.class.getSimpleName();
	private LoginActivityBinding binding;
	ProgressDialog progressDialog;
	/**
	 * Read once from the launching intent. It decides whether the group field is shown and whether
	 * "voucherCode" is added to the returned results.
	 */
	private boolean isVoucherRedeemAttempted = false;
	private Analytics analytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = LoginActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRootView());

		// Must be read before configureImeOptions, which branches on it. The default is false when
		// the extra is absent.
		isVoucherRedeemAttempted = getIntent().getBooleanExtra("isVoucherRedeemAttempted", false);

		configureImeOptions();
		setClickListeners();

		analytics = Analytics.getInstance();
		analytics.logEvent("Opened_Login_Screen", new HashMap<>());

	}

	/**
	 * In voucher mode the group-name field is the last input, so the password key moves focus with
	 * "Next" and the group field gets "Done". Otherwise the whole group layout is hidden and the
	 * password field is last.
	 */
	private void configureImeOptions() {
		if (isVoucherRedeemAttempted) {
			binding.txtLoginGroupName.setVisibility(View.VISIBLE);
			binding.txtLoginPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			binding.txtLoginGroupName.setImeOptions(EditorInfo.IME_ACTION_DONE);
		} else {
			findViewById(R.id.group_input_layout).setVisibility(View.GONE);
			binding.txtLoginPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
	}

	/**
	 * Exactly one of the two callbacks runs per request, and each one dismisses the dialog shown
	 * here.
	 */
	private void login(String userName, String password) {
		showProgressDialog();

		AccountService.getInstance().login(userName, password,
				this::handleLoginResponse,
				this::handleLoginError
		);
	}

	/**
	 * Returns null to satisfy the Unit return type that the callback parameter requires; nothing
	 * here reads the value.
	 */
	private Unit handleLoginResponse(LoginApiResponse data) {
		hideProgressDialog();

		String status = data.getStatus();
		// Only the exact, case-sensitive status "success" counts. A null or any other status shows
		// the server's message instead.
		if (status != null && status.equals("success")) {
			String customerId = data.getCustomerId();
			Log.i(TAG, "customerId ::" + customerId);
			returnLinkResult(customerId);
		} else {
			showAlert(data.getMessage());
		}
		return null;
	}

	private Unit handleLoginError(String errorMessage) {
		hideProgressDialog();
		showAlert(errorMessage);
		return null;
	}

	private void resetPassword(String email) {
		showProgressDialog();

		AccountService.getInstance().resetPassword(
				email,
				this::handleResetPasswordResponse,
				this::handleResetPasswordError);

	}

	private Unit handleResetPasswordResponse(ResetPasswordApiResponse data) {
		hideProgressDialog();

		String message = data.getMessage();
		// A null message shows nothing, and the only visible effect is the dialog closing.
		if (message != null) {
			showAlert(message);
		}
		return null;
	}

	private Unit handleResetPasswordError(String errorMessage) {
		hideProgressDialog();
		showAlert(errorMessage);
		return null;
	}

	private void onTogglePasswordClick(View view) {
		togglePassword();
	}

	/**
	 * The stored email is read from the text field when the response arrives, not from the
	 * argument that was passed to login.
	 */
	private void returnLinkResult(String customerId) {
		PrefUtils.setAccountLinked(true);
		PrefUtils.setCustomerId(customerId);
		PrefUtils.setUserEmail(binding.txtLoginEmail.getText().toString());
		Intent intent = new Intent();
		intent.putExtra("account_link_action", "link");
		intent.putExtra("isVoucherRedeemAttempted", isVoucherRedeemAttempted);
		if (isVoucherRedeemAttempted)
			intent.putExtra("voucherCode", binding.txtLoginGroupName.getText().toString());
		// Code 7 is also the code used in onActivityResult when registration results are passed
		// on, so the caller handles both paths under one code.
		setResult(7, intent);
		finish();
	}

	private void setClickListeners() {

		binding.btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Both validators run before the && test, so every empty field gets its error
					// marker. When only validation fails, no alert appears and the inline field
					// errors are the only feedback.
					Boolean isEmailValid = validateEmail();
					Boolean isPasswordValid = validatePassword();
					NetworkUtils networkUtils = new NetworkUtils(getApplicationContext());
					Boolean isNetworkAvailable = networkUtils.isNetworkAvailable();
					if (isEmailValid && isPasswordValid && isNetworkAvailable) {
						login(
								binding.txtLoginEmail.getText().toString(),
								binding.txtLoginPassword.getText().toString());
					} else if (!isNetworkAvailable) {
						String message = getResources().getString(R.string.message_check_internet);
						showAlert(message);
					}
				} catch (Exception ex) {
					// Any exception is printed and swallowed, and the click then has no further
					// effect.
					ex.printStackTrace();
				}
			}
		});

		binding.btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		binding.btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The prompt appears only in voucher mode with a positive day count. For example,
				// 30 days gives "…FULL content for 30 days.". In every other case registration
				// opens directly with the voucher flag set to false.
				if (PrefUtils.getVoucherDays() > 0 && isVoucherRedeemAttempted) {
					String message = "Create an account to access FULL content for " + PrefUtils.getVoucherDays() + " days.";
					DialogUtils.createDialog
							(LoginActivity.this,
									getResources().getString(R.string.app_name),
									message,
									"Create Account",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(LoginActivity.this, RegistrationVoucher.class);
											intent.putExtra("isVoucherRedeemAttempted", true);
											// Request code 7 routes the registration result into
											// the pass-on branch of onActivityResult.
											startActivityForResult(intent, 7);
											dialog.dismiss();
										}
									},
									"No",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}

									}).show();
				} else {
					Intent intent = new Intent(LoginActivity.this, RegistrationVoucher.class);
					intent.putExtra("isVoucherRedeemAttempted", false);
					startActivityForResult(intent, 7);
				}
			}
		});

		binding.btnResetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Boolean isEmailValid = validateEmail();
					NetworkUtils networkUtils = new NetworkUtils(getApplicationContext());
					Boolean isNetworkAvailable = networkUtils.isNetworkAvailable();
					if (isEmailValid && isNetworkAvailable) {
						resetPassword(binding.txtLoginEmail.getText().toString());
					} else if (!isNetworkAvailable) {
						String message = getResources().getString(R.string.message_check_internet);
						showAlert(message);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		binding.btnContactSupport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(LoginActivity.this, ContactSupportActivity.class);
				intent.putExtra("contact_support", getResources().getString(R.string.header_contact_support));
				startActivity(intent);
			}
		});

		// The icon's selected state records whether the password is currently visible.
		binding.imgPasswordVisibility.setOnClickListener(this::onTogglePasswordClick);
	}

	private void showAlert(String message) {
		String title = getResources().getString(R.string.shortName);
		DialogUtils.showAlertDialog(this, title, message);
	}

	private void togglePassword() {
		// Each click flips the selected state. For example, unselected becomes selected and the
		// password is shown as plain text.
		boolean isPasswordVisible = !binding.imgPasswordVisibility.isSelected();
		binding.imgPasswordVisibility.setSelected(isPasswordVisible);
		DeviceUtils.setPasswordVisible(binding.txtLoginPassword, isPasswordVisible);
	}

	/**
	 * Only an empty field fails. Whitespace counts as input, and the email format is not checked.
	 */
	private Boolean validateEmail() {
		Boolean isValid = true;
		if (binding.txtLoginEmail.getText().toString().length() == 0) {
			String error = getResources().getString(R.string.email_hint) + " " +
					getResources().getString(R.string.is_required);
			binding.txtLoginEmail.setError(error);
			isValid = false;
		}
		return isValid;
	}

	private Boolean validatePassword() {
		Boolean isValid = true;
		if (binding.txtLoginPassword.getText().toString().length() == 0) {
			String error = getResources().getString(R.string.password_hint) + " " +
					getResources().getString(R.string.is_required);
			binding.txtLoginPassword.setError(error);
			isValid = false;
		}
		return isValid;
	}


	/**
	 * Does nothing if no dialog has been created yet or the last one has already closed.
	 */
	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Each call creates a new dialog and replaces the stored reference, so only the latest dialog
	 * can be dismissed through the field.
	 */
	public void showProgressDialog() {
		progressDialog = ProgressDialog.show(this, "", getResources()
				.getString(R.string.message_wait), true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// For "login" and unknown actions this screen stays open. "success_register" returns a
		// link result with code 7, taking the voucher code from the returned intent.
		// "skip_register" closes the screen without setting a result.
		if (requestCode == 6 && intent != null) {
			switch (intent.getStringExtra("key_register_action")) {
				case "login":
					break;
				case "success_register":
					Intent resultIntent = new Intent();
					resultIntent.putExtra("account_link_action", "link");
					resultIntent.putExtra("isVoucherRedeemAttempted", isVoucherRedeemAttempted);
					if (isVoucherRedeemAttempted)
						resultIntent.putExtra("voucherCode", intent.getStringExtra("voucherCode"));
					setResult(7, resultIntent);
					finish();
					break;
				case "skip_register":
					finish();
					break;
				default:
					break;
			}
		}

		// The registration result is copied field by field: the action, the voucher flag, the
		// voucher code only when that flag is true, and "askForRedeemDialog" defaulting to false.
		// The copy is then passed on under code 7.
		if (requestCode == 7 && intent != null) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("account_link_action", intent.getStringExtra("account_link_action"));
			resultIntent.putExtra("isVoucherRedeemAttempted", intent.getBooleanExtra("isVoucherRedeemAttempted", false));
			if (intent.getBooleanExtra("isVoucherRedeemAttempted", false))
				resultIntent.putExtra("voucherCode", intent.getStringExtra("voucherCode"));
			resultIntent.putExtra("askForRedeemDialog", intent.getBooleanExtra("askForRedeemDialog", false));
			setResult(7, resultIntent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog's window from outliving the activity when a request is
		// still pending at destroy time.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
