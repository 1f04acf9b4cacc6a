/*
 * Keeps the app's persisted settings as typed getters and setters over one private
 * SharedPreferences file, fetched anew from the application context on every call. A key never
 * written reads as its default: false for flags, null or a fixed text for strings, and -1 or 0 for
 * numbers. Writes go through apply(), so they return at once and reach disk later, while reads in
 * the same process already see the new value. The download entity is stored as Gson JSON text, and
 * the session id is generated the first time it is read.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.StandaloneApplication;
import com.telbeza.lonestar.models.DownloadEntity;

import java.util.UUID;

/**
 * The app's preferences: the user and account, the title and edition in use, the licence,
 * download and purchase state. All values live in one SharedPreferences file of the application
 * context.
 */
public class PrefUtils {
    /**
     * Name of the preferences file; renaming it would leave every stored value behind in the old
     * file.
     */
    private static final String PREFS = "app_prefs";

    /**
     * Stored key strings: changing one makes the value saved under the old key unreachable, so
     * existing installs fall back to the defaults.
     */
    private static final String USER_ID = "user_id";
    private static final String CUSTOMER_ID = "customer_id";
    private static final String USER_EMAIL = "user_email";
    private static final String CLIENT_CODE = "client_code";
    private static final String CREDENTIALS_SAVED = "credentials_saved";
    private static final String ACCOUNT_LINKED = "account_linked";
    private static final String SESSION_ID = "session_id";
    private static final String TITLE_ID = "title_id";
    private static final String EDITION_ID = "edition_id";
    private static final String SELECTED_INDEX = "selected_index";
    private static final String INDICES_LOADED = "indices_loaded";
    private static final String ACCESSIBLE = "accessible";
    private static final String ACCESS_CODE = "access_code";
    private static final String ACCESS_TYPE = "access_type";
    private static final String DOWNLOAD_ENTITY = "download_entity";
    private static final String DISPLAY_IMAGE_ONLY = "display_image_only";
    private static final String SPLASH_SUPPRESSED = "splash_suppressed";
    private static final String VOUCHER_ACTIVE = "voucher_active";
    private static final String VOUCHER_DAYS = "voucher_days";
    private static final String STARTUP = "startup";
    private static final String SHOWING_WELCOME = "showing_welcome";
    private static final String EULA_ACCEPTED = "eula_accepted";
    private static final String PURCHASE_RESTORED = "purchase_restored";
    private static final String RECEIPT_AVAILABLE = "receipt_available";
    private static final String PURCHASE_IN_PROGRESS = "purchase_in_progress";
    private static final String PURCHASE_COMPLETED = "purchase_completed";
    private static final String SUBSCRIPTION_EXPIRED = "subscription_expired";
    private static final String RENEW_MESSAGE = "renew_subscription_message";
    private static final String LOGO_SIZE = "logo_size";

    /**
     * Every accessor goes through this, so all of them depend on
     * StandaloneApplication.getAppContext() returning a usable context.
     */
    private static SharedPreferences prefs() {
        return StandaloneApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /**
     * A null value removes the key, which is how setDownloadEntity and the other string setters
     * clear an entry.
     */
    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Every flag defaults to false, so a flag never set reads the same as one set to false.
     */
    private static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    // The user id is "anonymous" until the registration hands over the user name.
    public static String getUserId() {
        return getString(USER_ID, "anonymous");
    }

    /**
     * Writes the user id key, so getUserId returns this name from then on; a null name removes the
     * key and getUserId returns "anonymous" again.
     */
    public static void saveUsername(String username) {
        putString(USER_ID, username);
    }

    /**
     * Shares the "anonymous" default with the user id, so callers cannot tell an unset customer id
     * from one stored as that exact text.
     */
    public static String getCustomerId() {
        return getString(CUSTOMER_ID, "anonymous");
    }

    public static void setCustomerId(String customerId) {
        putString(CUSTOMER_ID, customerId);
    }

    public static void setUserEmail(String email) {
        putString(USER_EMAIL, email);
    }

    public static void saveClientCode(String clientCode) {
        putString(CLIENT_CODE, clientCode);
    }

    public static void setCredentialsSaved(boolean saved) {
        putBoolean(CREDENTIALS_SAVED, saved);
    }

    public static boolean isAccountLinked() {
        return getBoolean(ACCOUNT_LINKED);
    }

    public static void setAccountLinked(boolean linked) {
        putBoolean(ACCOUNT_LINKED, linked);
    }

    /**
     * The id that the usage reports carry; made on first use.
     */
    public static String getSessionId() {
        // Null marks an absent key; the UUID is stored on the first call, so later calls return
        // that same id until the key is removed.
        String sessionId = getString(SESSION_ID, null);
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
            putString(SESSION_ID, sessionId);
        }
        return sessionId;
    }

    public static String getTitleId() {
        return getString(TITLE_ID, null);
    }

    public static void setTitleId(String titleId) {
        putString(TITLE_ID, titleId);
    }

    /**
     * The full edition the user owns; null while only the sample is in use.
     */
    public static String getEditionId() {
        return getString(EDITION_ID, null);
    }

    public static void setEditionId(String editionId) {
        putString(EDITION_ID, editionId);
    }

    public static int getSelectedIndex() {
        // -1 means no index has been chosen yet; it lies outside any 0-based position.
        return prefs().getInt(SELECTED_INDEX, -1);
    }

    public static void setSelectedIndex(int index) {
        prefs().edit().putInt(SELECTED_INDEX, index).apply();
    }

    public static void setIndicesLoaded(boolean loaded) {
        putBoolean(INDICES_LOADED, loaded);
    }

    public static void setAccessible(boolean accessible) {
        putBoolean(ACCESSIBLE, accessible);
    }

    public static void setAccessCode(String accessCode) {
        putString(ACCESS_CODE, accessCode);
    }

    public static void setAccessType(String accessType) {
        putString(ACCESS_TYPE, accessType);
    }

    public static DownloadEntity getDownloadEntity() {
        String json = getString(DOWNLOAD_ENTITY, null);
        // Deserialized anew on each call, so changes to the returned object are not stored until
        // it is passed to setDownloadEntity.
        return json != null ? new Gson().fromJson(json, DownloadEntity.class) : null;
    }

    public static void setDownloadEntity(DownloadEntity downloadEntity) {
        // Passing null clears the entry, after which getDownloadEntity returns null.
        putString(DOWNLOAD_ENTITY, downloadEntity != null ? new Gson().toJson(downloadEntity) : null);
    }

    public static boolean isDisplayImageOnly() {
        return getBoolean(DISPLAY_IMAGE_ONLY);
    }

    public static boolean isSplashSuppressed() {
        return getBoolean(SPLASH_SUPPRESSED);
    }

    public static void setSplashSuppressed(boolean suppressed) {
        putBoolean(SPLASH_SUPPRESSED, suppressed);
    }

    public static boolean isVoucherActive() {
        return getBoolean(VOUCHER_ACTIVE);
    }

    public static int getVoucherDays() {
        // 0 when no voucher days were stored.
        return prefs().getInt(VOUCHER_DAYS, 0);
    }

    public static void setStartupFlag(boolean startup) {
        putBoolean(STARTUP, startup);
    }

    public static void setShowingWelcome(boolean showing) {
        putBoolean(SHOWING_WELCOME, showing);
    }

    public static boolean isEulaAccepted() {
        return getBoolean(EULA_ACCEPTED);
    }

    public static void setEulaAccepted(boolean accepted) {
        putBoolean(EULA_ACCEPTED, accepted);
    }

    public static boolean isPurchaseRestored() {
        return getBoolean(PURCHASE_RESTORED);
    }

    public static boolean isReceiptAvailable() {
        return getBoolean(RECEIPT_AVAILABLE);
    }

    public static void setPurchaseInProgress(boolean inProgress) {
        putBoolean(PURCHASE_IN_PROGRESS, inProgress);
    }

    public static void setPurchaseCompleted(boolean completed) {
        putBoolean(PURCHASE_COMPLETED, completed);
    }

    public static boolean isSubscriptionExpired() {
        return getBoolean(SUBSCRIPTION_EXPIRED);
    }

    public static void setSubscriptionExpired(boolean expired) {
        putBoolean(SUBSCRIPTION_EXPIRED, expired);
    }

    public static String getRenewSubscriptionMessage() {
        // The default comes from a string resource, so an unset message follows the device
        // language, while a stored message is returned exactly as saved.
        return getString(RENEW_MESSAGE, StandaloneApplication.getAppContext().getString(R.string.msg_renew_subscription_or_purchase));
    }

    public static void setRenewSubscriptionMessage(String message) {
        // Storing null removes the key, so the resource default applies again.
        putString(RENEW_MESSAGE, message);
    }

    /**
     * The side in pixels of the title logo; 0 keeps the logo's own size.
     */
    public static int getLogoSize() {
        return prefs().getInt(LOGO_SIZE, 0);
    }
}
