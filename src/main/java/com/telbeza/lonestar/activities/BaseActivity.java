/*
 * Shared base for the app's screens, keeping app-wide state in static fields (current title,
 * activation type, splash and coupon data, a foreground counter) plus one Downloader per instance.
 * A storage-permission check leads into checkOldDownload, which reconciles the saved
 * DownloadEntity with the downloader, may ask before using a metered network, and then resumes,
 * extracts or starts the download. onStart, onResume and onStop together count foreground entries
 * so that a voucher-based license shows a splash at most once per return to the foreground. When
 * R.bool.InteractiveForm is set, backup and restore receivers are built in onCreate, registered in
 * onResume and unregistered in onPause.
 */
package com.telbeza.lonestar.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.fragments.TopicFragment;
import com.telbeza.lonestar.models.DownloadEntity;
import com.telbeza.lonestar.repository.models.Catalog;
import com.telbeza.lonestar.repository.models.Edition;
import com.telbeza.lonestar.repository.models.InAppProduct;
import com.telbeza.lonestar.repository.models.Title;
import com.telbeza.lonestar.service.CheckBackupService;
import com.telbeza.lonestar.service.RestoreService;

import splash.SplashDialogFragment;

import download.Downloader;

import receivers.BackupReceiver;
import receivers.RestoreReceiver;

import titles.TitleManager;

import storage.FileUtils;
import storage.StorageUtils;

import utils.DeviceUtils;
import utils.DialogUtils;
import utils.NetworkUtils;
import utils.PrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Currently selected title.
     */
    public static Title currentTitle;
    public static Catalog currentCatalog;
    /**
     * Each onStart adds one, and onStop sets it back to 0 when the app's process is no longer
     * foreground. onResume shows a splash only while it equals 1, then adds one. Example: launch
     * makes it 1, onResume shows the splash and makes it 2, and opening another subclass screen
     * makes it 3, so no splash follows.
     */
    protected static int foregroundCount;
    /**
     * When true at onResume, the "sp1" splash type is chosen. Every onResume clears it at the end,
     * and it is also cleared when splash.json is absent.
     */
    protected static boolean splashPending;
    protected static String storedUserKey;
    protected static String storedDeviceKey;
    /**
     * Compared with LicenseType.VOUCHER_BASED.typeId in onResume; any other value, including null,
     * means no splash.
     */
    protected static String activationType;
    //special content support variables
    protected static String contentDirName;
    /**
     * Read by the "sp2" splash. It counts as absent when null, empty or the literal text "null".
     */
    protected static String sponsorName;
    /**
     * couponCode, couponDiscount and purchaseUrl are placed as-is into the "sp3" trial-ended page.
     */
    protected static String couponCode;
    protected static String couponDiscount;
    protected static String purchaseUrl;
    /**
     * Each activity instance gets its own Downloader from the constructor, and checkOldDownload
     * decides which of its operations to call.
     */
    public Downloader downloader;
    /**
     * Read again from R.bool.InteractiveForm in onCreate, onResume and onPause, so all three see
     * the same resource value.
     */
    boolean interactiveFormEnabled;
    /**
     * BackupReceiver of interactive forms.
     */
    private BackupReceiver backupReceiver;
    /**
     * RestoreReceiver of interactive forms.
     */
    private RestoreReceiver restoreReceiver;
    /**
     * AlertDialog of interactive forms.
     */
    private Dialog alertDialog;
    /**
     * Built in onCreate and reused by both permission flows. Buttons and views set later replace
     * the earlier ones, so it must exist before checkStoragePermission or
     * onRequestPermissionsResult runs.
     */
    private androidx.appcompat.app.AlertDialog.Builder dialogBuilder;

    public BaseActivity() {
        downloader = new Downloader();
    }

    /**
     * Decides between resuming, extracting or starting a download. It reads the saved
     * DownloadEntity and corrects its status from the downloader's state. It may show a
     * metered-network prompt and return early, leaving the Ok button to start the download. All
     * other paths end in startDownload.
     */
    private void checkOldDownload() {
        DownloadEntity downloadEntity = PrefUtils.getDownloadEntity();
        Log.i("BaseActivity", "checkOldDownload :: setDownloadEntity(downloadEntity) :: " + downloadEntity);
        if (downloadEntity != null) {
            Log.i("BaseActivity", "Download entity is not null ");
            // Any state other than STATE_PAUSED overwrites the saved status. The result is
            // DOWNLOADED when extraction is still pending, otherwise EXTRACT_COMPLETED, so the
            // switch below sees the downloader's real progress rather than a stale value.
            if (downloader.getState() != Downloader.STATE_PAUSED) {
                if (downloader.isExtractionPending())
                    downloadEntity.setStatus(DownloadEntity.DOWNLOADED);
                else
                    downloadEntity.setStatus(DownloadEntity.EXTRACT_COMPLETED);
            }
            // DOWNLOADED and EXTRACTING start extraction and then fall through into the network
            // check, so a download can also be started afterwards. Only DOWNLOAD_INPROGRESS
            // resumes and returns early.
            switch (downloadEntity.getStatus()) {
                // Only reachable when the downloader is paused, because any other state has
                // already replaced the status. Example: saved DOWNLOAD_INPROGRESS, downloader not
                // paused and no extraction pending gives EXTRACT_COMPLETED, which reaches the
                // default case and starts a fresh download.
                case DownloadEntity.DOWNLOAD_INPROGRESS:
                    Log.i("BaseActivity", "switch case:: DOWNLOAD_INPROGRESS");
                    downloader.resumeDownload();
                    return;
                case DownloadEntity.DOWNLOADED:
                case DownloadEntity.EXTRACTING:
                    Log.i("BaseActivity", "switch case:: DOWNLOADED & EXTRACTING");
                    downloader.startExtraction();
                    // falls through
                case DownloadEntity.EXTRACT_COMPLETED:
                case DownloadEntity.INTERRUPTED:
                    Log.i("BaseActivity", "switch case:: EXTRACT_COMPLETED & INTERRUPTED");
                    // falls through
                default:
                    // The metered-network prompt appears only when the device is neither on Wi-Fi
                    // nor on an unmetered network. On Wi-Fi the entity is reset to
                    // DOWNLOAD_INPROGRESS and the download starts at the end of the method.
                    if (!NetworkUtils.isWifiConnected() && !DeviceUtils.isUnmeteredNetwork(this)) {
                        Log.i("BaseActivity", "switch case:: default :: Mobile Data Usage");
                        //Mobile Net
                        OnClickListener cancelListener = new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        };
                        OnClickListener okListener = new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The entity is saved as DOWNLOAD_INPROGRESS only after the user
                                // accepts, so a cancel leaves the earlier saved status as it was.
                                DownloadEntity downloadEntity = new DownloadEntity(0, currentTitle, DownloadEntity.DOWNLOAD_INPROGRESS);
                                PrefUtils.setDownloadEntity(downloadEntity);
                                downloader.startDownload();
                            }
                        };
                        // DialogUtils.createDialog takes the context, title and message, then each
                        // button label followed by its listener.
                        Dialog downloadDialog = DialogUtils.createDialog(
                                this,
                                "Network Usage",
                                "This device is currently connected to a metered network which may charge you for any data transferred\n\nDo you wish to Proceed?",
                                "Cancel",
                                cancelListener,
                                "Ok",
                                okListener);
                        downloadDialog.show();
                        // Returning here means Cancel only closes the dialog and nothing starts.
                        // The download then depends solely on okListener.
                        return;
                    } else {
                        Log.i("BaseActivity", "switch case:: default :: Wifi Data Usage");
                        //Wifi
                        downloadEntity = new DownloadEntity(0, currentTitle, DownloadEntity.DOWNLOAD_INPROGRESS);
                        PrefUtils.setDownloadEntity(downloadEntity);
                    }
                    break;
            }
        } else {
            Log.i("BaseActivity", "Download entity is null");
            // With no saved entity, a DOWNLOAD_INPROGRESS entry is stored before the network check,
            // so it persists even if the user cancels the prompt.
            downloadEntity = new DownloadEntity(0, currentTitle, DownloadEntity.DOWNLOAD_INPROGRESS);
            PrefUtils.setDownloadEntity(downloadEntity);
            // This test does not consult DeviceUtils.isUnmeteredNetwork and also requires
            // NetworkUtils.isNetworkAvailable. With no network at all, the prompt is skipped and
            // startDownload runs directly.
            if (!NetworkUtils.isWifiConnected()
                    && NetworkUtils.isNetworkAvailable()) {
                //Mobile Net
                OnClickListener cancelListener = new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                OnClickListener okListener = new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("BaseActivity", "Download entity is null :: mobile data usage download title");
                        // No entity is saved here because the DOWNLOAD_INPROGRESS entry was stored
                        // before the prompt.
                        downloader.startDownload();
                    }
                };
                Dialog downloadDialog = DialogUtils.createDialog(
                        this,
                        "Network Usage",
                        "This device is currently connected to a metered network which may charge you for any data transferred\n\nDo you wish to Proceed?",
                        "Cancel",
                        cancelListener,
                        "Ok",
                        okListener);
                downloadDialog.show();
                return;
            } else {
                //Wifi
                Log.i("BaseActivity", "Download entity is not null :: wifi data usage download title");
            }
        }
        // Reached by the Wi-Fi or unmetered branch of a saved entity and by the no-entity branch
        // without a metered prompt.
        downloader.startDownload();
    }

    /**
     * Builds the HTML fallback for a splash type. "sp2" gives the sponsor page with an auto-hide
     * of 3, and "sp3" gives the coupon page with 0. Any other type, such as "sp1", or missing
     * sponsor or coupon data, shows nothing.
     */
    private void showSplashByType(String splashType) {
        String complimentsHtmlData = null;
        int autoHideDuration = 0;

        if (splashType.equals("sp2")) {
            if (hasSponsorName()) {
                complimentsHtmlData = buildComplimentsHtml(sponsorName);
                autoHideDuration = 3;
            }
        } else if (splashType.equals("sp3")) {
            if (hasCouponDetails()) {
                complimentsHtmlData = buildTrialEndedHtml();
            }
        }

        if (complimentsHtmlData != null) {
            showSplashDialog(complimentsHtmlData, autoHideDuration);
        }
    }

    /**
     * duration arrives already in milliseconds from showSplashIfAvailable. CLEAR_TOP and NEW_TASK
     * are added before launch.
     */
    private void startSplashActivity(Long duration, String splashImagePath) {
        Intent intent = new Intent(this, VoucherSplashActivity.class);
        intent.putExtra("splash_image", splashImagePath);
        intent.putExtra("splash_duration", duration);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * couponCode, couponDiscount and purchaseUrl are concatenated without escaping. A quote or
     * angle bracket in them changes the markup.
     */
    private String buildTrialEndedHtml() {
        return "<!doctype html>" +
                "<html>" +
                "<head>" +
                " <style> body { font-family:Arial !important; font-size:@# !important;background-color:#F9FBFE }</style>" +
                " <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"" +
                " </head>" +
                " <body>" +
                " <div style=\"text-align:center;color:#6d757c; position: fixed;top: 50%; left: 50%; transform: translate(-50%, -50%);\">" +
                " <p style=\"font-size:20px;\">Your free trail has ended. Please use coupon code " + "\"" + couponCode + "\"" + " and save " + "\"" + couponDiscount + "\"" + " % " + "</p>" +
                "<a style=\"text-decoration: none;font-weight:bold;color:white;\"href=\"" + purchaseUrl+ "\"> " +
                "<div style=\"background-color: #d41944; padding: 10px;text-align: center; display: block; margin:auto; border-radius: 5px; width: 150px; height: 18px;\">PURCHASE NOW</div>" +
                "</a> " +
                "</div>" +
                "</body>" +
                "</html>";
    }

    /**
     * The parameter shadows the static sponsorName and is inserted as-is inside the h1.
     */
    private String buildComplimentsHtml(String sponsorName) {
        return "<!doctype html>" +
                "<html>" +
                "<head>" +
                "<style> body { font-family:Helvetica !important; font-size:0.7em !important;background-color:#F9FBFE }</style>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"" +
                " </head>" +
                " <body>" +
                "<div style=\"text-align:center;color:#577684; position: fixed;top: 50%; left: 50%; transform: translate(-50%, -50%);\">" +
                "<h1>Compliments of<br><br>" +
                sponsorName +
                "</h1>" +
                "</div>" +
                "</body>" +
                "</html>";
    }

    /**
     * Takes the product id of the first InAppProduct in each edition, skipping editions with a
     * null list and products with a null id. The result is empty when there is no current title or
     * no editions.
     */
    private ArrayList<String> getInAppProductIds() {
        ArrayList<String> productIdList = new ArrayList<String>();
        if (currentTitle != null && currentTitle.getEditions() != null) {
            Iterator<Edition> it = currentTitle.getEditions().iterator();
            while (it.hasNext()) {
                Edition edition = (Edition) it.next();
                ArrayList<InAppProduct> list = edition.getInAppProducts();
                if (list != null) {
                    InAppProduct inAppProduct = list.get(0);
                    if (inAppProduct.getProductId() != null) {
                        productIdList.add(inAppProduct.getProductId());
                    }
                }
            }
        }
        return productIdList;
    }

    /**
     * Any earlier "splashDialog" fragment is removed in the same transaction, so the old and new
     * dialogs are not shown together. Adding to the back stack lets Back undo the dialog;
     * DialogFragment.show commits the transaction.
     */
    private void showSplashDialog(String splashData, int autoHideDuration) {
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putString("SplashData", splashData);
        fragmentBundle.putInt("web_view_auto_hide_duration", autoHideDuration);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("splashDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        SplashDialogFragment splashDialogFragment = new SplashDialogFragment();
        splashDialogFragment.setArguments(fragmentBundle);
        splashDialogFragment.show(ft, "splashDialog");
    }

    /**
     * Returns true only when a running process is named exactly like the package and has
     * IMPORTANCE_FOREGROUND. A null process list counts as background.
     */
    private boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both values must be non-null, non-empty and not the text "null". Example: couponCode
     * "SAVE10" with couponDiscount "null" returns false, so "sp3" shows nothing.
     */
    private boolean hasCouponDetails() {
        if (couponCode == null || couponCode.equals("null") || couponCode.equals("")
                || couponDiscount == null || couponDiscount.equals("null") || couponDiscount.equals("")) {
            return false;
        }
        return true;
    }

    private boolean hasSponsorName() {
        if (sponsorName != null && !sponsorName.equals("null") && !sponsorName.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * The entry named by splashType in splash.json supplies a duration and an image path. When
     * that image exists, VoucherSplashActivity shows it; otherwise the HTML fallback runs unless
     * PrefUtils.isDisplayImageOnly is set. A missing key or a parse error is caught and printed,
     * and no splash appears.
     */
    private void showSplashIfAvailable(String splashType) {
        boolean isDisplayImageOnly = PrefUtils.isDisplayImageOnly();

        // Check if splash.json exists
        String jsonFilePath = StorageUtils.getStoragePath(getApplicationContext()) + File.separator + contentDirName + File.separator + "splash.json";
        try {
            File jsonFile = new File(jsonFilePath);
            if (jsonFile.exists()) {
                String jsonData = FileUtils.readFile(getApplicationContext(),jsonFilePath);
                JSONObject jsonObject = new JSONObject(jsonData);

                JSONObject splashJson = jsonObject.getJSONObject(splashType);

                // The file gives seconds, so a duration of 5 becomes 5000 ms.
                Long duration = splashJson.getLong("duration") * 1000;

                // load image for splash
                String imagePath = splashJson.getString("splash_1X");
                // The relative "splash_1X" value resolves against the same content folder as
                // splash.json.
                imagePath = StorageUtils.getStoragePath(getApplicationContext()) + File.separator + contentDirName + File.separator + imagePath;
                File imageFile = new File(imagePath);
                if (imageFile.exists()) {
                    startSplashActivity(duration, imagePath);
                } else if(!isDisplayImageOnly){
                    showSplashByType(splashType);
                }
            } else if(!isDisplayImageOnly){
                showSplashByType(splashType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects customer, session, device and product details and sends them through TitleManager
     * only when a network is available. Events are not queued for later.
     */
    public void sendUsageEvent(String type) {
        String productKeyName = getResources().getString(R.string.product_key_name);
        String token = PrefUtils.getCustomerId();

        // The "anonymous" customer id is sent as an empty string.
        String customerId = token.equals("anonymous") ? "" : token;
        String sessionId = PrefUtils.getSessionId();
        String deviceId = DeviceUtils.getDeviceId(getApplicationContext());
        ArrayList<String> productCodes = getInAppProductIds();
        String productCode = "";
        try {
            String edition = currentTitle.getCurrentEdition();
            for (String productId : productCodes) {
                // Picks the first product id that contains the current edition text. Example: ids
                // ["x.basic", "x.pro"] with edition "pro" give "x.pro". Any exception leaves
                // productCode empty.
                if (productId.contains(edition)) {
                    productCode = productId;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String value = "";
        if (type != null) {
            value = type;
        }
        // Tablet or Phone comes from the R.bool.isTablet resource, not from the screen at runtime.
        String deviceTypeName = (getResources().getBoolean(R.bool.isTablet) ? "Tablet" : "Phone");

        String deviceModel = "";
        String deviceManufacturer = "";
        try {
            deviceModel = Build.MODEL != null ? Build.MODEL : "";
            deviceManufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (NetworkUtils.isNetworkAvailable()) {
            TitleManager.sendUsageEvent(
                    getApplicationContext(),
                    productKeyName,
                    customerId, //customerId
                    sessionId, //sessionId
                    deviceId, //deviceId
                    productCode, //productCode
                    productCodes, //productCodes,
                    value,//value
                    deviceTypeName, deviceModel, deviceManufacturer);
        }
    }

    /**
     * start the Backup Service.
     */
    protected void startBackupService(String userId) {
        // Passes the user id to CheckBackupService under "user_id".
        Intent backupService = new Intent(BaseActivity.this, CheckBackupService.class);

        backupService.putExtra("user_id", userId);
        startService(backupService);
    }

    /**
     * Check storage permission.
     */
    public void checkStoragePermission() {
        // Asks only on API 23 and above when the write permission is missing; otherwise the method
        // goes straight to checkOldDownload. ACCEPT requests the permission with request code 1,
        // and onRequestPermissionsResult picks up the answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            LayoutInflater inflater = getLayoutInflater();
            final View permissionDialogLayout = inflater.inflate(R.layout.dialog_permission, null);

            dialogBuilder.setPositiveButton(
                    "ACCEPT",
                    new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(BaseActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);
                        }
                    });
            dialogBuilder.setNegativeButton(
                    "DENY", new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialogBuilder.setView(permissionDialogLayout);
            if (!dialogBuilder.create().isShowing()) {
                dialogBuilder.show();
            }
        } else {
            checkOldDownload();
        }
    }

    /**
     * Reports user analytics to the server.
     */
    public void reportUserAnalytics() {
        // Nothing is reported, and nothing is kept for later, when no network is available.
        String userId = PrefUtils.getUserId();
        if (NetworkUtils.isNetworkAvailable()) {
            TitleManager.reportUserAnalytics(getApplicationContext(), userId);
        }
    }

    public void reportAppLaunch() {
        if (NetworkUtils.isNetworkAvailable()) {
            TitleManager.reportAppLaunch(getApplicationContext());
        }
    }

    /**
     * Delegates to checkStoragePermission, so the same dialog and download path follow.
     */
    public void requestStoragePermission() {
        checkStoragePermission();
    }

    /**
     * Reports an event to the server.
     */
    public void reportEvent(String eventName, String eventLabel,  String eventValue) {
        // The event is dropped when there is no network or when any of the three values is null.
        if (NetworkUtils.isNetworkAvailable() && eventName != null && eventLabel != null && eventValue != null) {
            TitleManager.reportEvent(getApplicationContext(), eventName, eventLabel, eventValue);
        }
    }

    /**
     * checking splash file is present or not
     * @return true if splash file is present, otherwise false
     */
    public boolean hasSplashFile() {
        boolean hasSplashFile;
        // Uses the same path as showSplashIfAvailable but only checks that the file exists. Any
        // exception counts as no file.
        String jsonFilePath = StorageUtils.getStoragePath(getApplicationContext()) + File.separator + contentDirName + File.separator + "splash.json";
        try {
            File jsonFile = new File(jsonFilePath);
            hasSplashFile = jsonFile.exists();
        }catch (Exception e) {
            e.printStackTrace();
            hasSplashFile = false;
        }
        return hasSplashFile;
    }

    /**
     * start Webview Activity
     * @param url the server url to be loaded in WebView
     * @param isCloseEnabled showing cross button
     */
    public void openWebView(String url, boolean isCloseEnabled, boolean isBottomToolBarEnable){
        // Passes the URL and both toolbar flags as extras. CLEAR_TOP and NEW_TASK are added, the
        // same as for the voucher splash.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("web_view_url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("is_bottom_toolbar_enable", isBottomToolBarEnable);
        intent.putExtra("is_close_enable", isCloseEnabled);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before anything else in onCreate that may need it, because both permission
        // dialogs reuse this one builder.
        dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);

        interactiveFormEnabled = getResources().getBoolean(R.bool.InteractiveForm);
        if (interactiveFormEnabled) {
            // When a broadcast reports a backup, this asks whether to restore; Yes calls
            // startRestore with the customer id read when the broadcast arrived. A false flag
            // shows nothing.
            backupReceiver = new BackupReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle extras = intent.getExtras();
                    boolean isBackupAvailable = extras.getBoolean("is_backup_available");
                    String userId = PrefUtils.getCustomerId();
                    if (isBackupAvailable) {
                        String title = getResources().getString(R.string.shortName);
                        final String restoreWaitMessage = getResources().getString(R.string.restore_wait_msg);
                        String backupAvailableMessage = getResources().getString(R.string.backup_available_msg);
                        String yesButtonText = getResources().getString(R.string.label_yes);
                        String noButtonText = getResources().getString(R.string.label_no);
                        alertDialog = DialogUtils.createDialog(
                                BaseActivity.this,
                                title,
                                backupAvailableMessage,
                                noButtonText,
                                new OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        alertDialog.cancel();
                                    }
                                },
                                yesButtonText,
                                new OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Toast.makeText(BaseActivity.this, restoreWaitMessage, Toast.LENGTH_SHORT).show();
                                        startRestore(userId);
                                    }
                                }
                        );

                        alertDialog.show();
                    }
                }
            };

            // Shows the success or failure message according to the "is_restore_success" extra.
            restoreReceiver = new RestoreReceiver() {
                @Override
                protected void onRestoreResult(Intent intent) {

                    String message = null;
                    Bundle extras = intent.getExtras();
                    // Throws NullPointerException when the result intent carries no extras, before
                    // any message is chosen.
                    Objects.requireNonNull(extras);
                    if (extras.getBoolean("is_restore_success")) {
                        message = getResources().getString(R.string.restore_success_msg);
                    } else {
                        message = getResources().getString(R.string.restore_fail_msg);
                    }

                    Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            };
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only unregisters when the flag is on, matching onResume, which only registers then.
        interactiveFormEnabled = getResources().getBoolean(R.bool.InteractiveForm);
        if (interactiveFormEnabled) {
            backupReceiver.unregister(getApplicationContext());
            restoreReceiver.unregister(getApplicationContext());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 1 matches both requestPermissions calls in this class; any other code is ignored.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant continues straight into the download flow that
                    // checkStoragePermission would have run.
                    checkOldDownload();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        LayoutInflater inflater = getLayoutInflater();
                        final View permissionDialogLayout = inflater.inflate(R.layout.dialog_permission, null);

                        if (permissions != null && permissions.length > 0) {
                            // user rejected the permission
                            boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                            if (!showRationale) {
                                //execute when 'never Ask Again' tick
                                dialogBuilder.setPositiveButton(
                                        "SETTINGS",
                                        new OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent();
                                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                // The "package" URI with this app's name makes the
                                                // settings screen open this app's details page.
                                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                                startActivity(intent);
                                            }
                                        });
                            } else {
                                dialogBuilder.setPositiveButton(
                                        "ACCEPT",
                                        new OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ActivityCompat.requestPermissions(BaseActivity.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        1);
                                            }
                                        });
                            }

                            dialogBuilder.setNegativeButton(
                                    "DENY",
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                            dialogBuilder.setView(permissionDialogLayout);
                            if (!dialogBuilder.create().isShowing()) {
                                dialogBuilder.show();
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Receivers are registered before the splash decision, so broadcasts arriving during the
        // splash are still handled.
        interactiveFormEnabled = getResources().getBoolean(R.bool.InteractiveForm);
        if (interactiveFormEnabled) {
            backupReceiver.register(getApplicationContext());
            restoreReceiver.register(getApplicationContext());
        }
        // Without splash.json, "sp1" cannot be chosen on this resume.
        if (!hasSplashFile()) {
            splashPending = false;
        }
        TopicFragment fragment = (TopicFragment) getSupportFragmentManager().findFragmentByTag(TopicFragment.class.getSimpleName());
        // All must hold: first resume of this foreground entry, splash not suppressed,
        // voucher-based activation, and no TopicFragment on screen.
        if (foregroundCount == 1 && !PrefUtils.isSplashSuppressed() && activationType != null && activationType.equals(LicenseType.VOUCHER_BASED.typeId) && fragment == null) {
            // Example: splashPending false and voucher inactive give "sp3", which shows the coupon
            // page when coupon details exist.
            String splashType = "";
            if (splashPending) {
                splashType = "sp1";
            } else {
                if(PrefUtils.isVoucherActive()) {
                    splashType = "sp2";
                } else {
                    splashType = "sp3";
                }
            }

            showSplashIfAvailable(splashType);
            // Raising the count past 1 stops later resumes in the same foreground entry from
            // showing the splash again.
            foregroundCount++;
        }
        // Cleared whether or not a splash was shown, so a pending "sp1" applies to one resume
        // only.
        splashPending = false;
    }

    protected void startRestore(String userId) {
        // The toast appears before RestoreService starts; the outcome comes back through
        // restoreReceiver.
        Toast.makeText(this, getResources().getString(R.string.msg_restore_started), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(BaseActivity.this, RestoreService.class);
        intent.putExtra("user_id", userId);
        startService(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs before the previous screen's onStop, so moving between screens never drops the
        // count to 0 between them.
        foregroundCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The count resets only when the whole app has left the foreground, so the next start
        // counts as a new entry.
        if (!isAppInForeground(getApplicationContext())) {
            foregroundCount = 0;
        }
    }
}
