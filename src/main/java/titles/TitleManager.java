package titles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.inapp.ProductType;
import com.telbeza.lonestar.repository.models.Catalog;
import com.telbeza.lonestar.repository.models.Edition;
import com.telbeza.lonestar.repository.models.HierarchicalList;
import com.telbeza.lonestar.repository.models.InAppProduct;
import com.telbeza.lonestar.repository.models.PurchaseOption;
import com.telbeza.lonestar.repository.models.Title;
import com.telbeza.lonestar.repository.models.Topic;

import storage.StorageUtils;

import utils.DeviceUtils;
import utils.PrefUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The title data of the app: the title, its editions and the catalog that the Downloader stores,
 * the index lists, topics and cover of each downloaded edition, the access that the user's saved
 * purchases give, and the usage reports sent to the server. Screens create one each; the stored
 * data is shared by all of them.
 */
public class TitleManager implements TitleSource {
    private static final String TAG = "TitleManager";
    private static final String MANIFEST_FILE = "main_manifest.json";
    private static final String REPORT_URL = "https://api.service.example/api/";

    /**
     * The stored title data, parsed once and replaced whenever the Downloader stores a new copy.
     */
    private static Manifest manifest;
    /**
     * The file that manifest was read from. A different path, such as after a fall back to
     * internal storage, forces a reread.
     */
    private static File manifestFile;

    /**
     * The application context, so a manager kept by a screen does not hold on to the screen.
     */
    private final Context context;
    private final UserDataManager userDataManager;
    private TitleManagerListener listener;

    /**
     * The title data file: the titles and the catalog.
     */
    static class Manifest {
        ArrayList<Title> titles;
        Catalog catalog;
    }

    public TitleManager(Context context) {
        this.context = context.getApplicationContext();
        // userDataManager calls back into this manager to map purchases to editions.
        userDataManager = new UserDataManager(this.context, this);
    }

    public static File getManifestFile(Context context) {
        return new File(StorageUtils.getStoragePath(context), MANIFEST_FILE);
    }

    /**
     * Stores the title data fetched by the Downloader. Returns false, keeping the old copy, when
     * the data does not parse.
     */
    public static synchronized boolean saveManifest(Context context, byte[] data) {
        Manifest parsed;
        try {
            // Parsed before writing, so data that does not parse never replaces the stored copy.
            parsed = new Gson().fromJson(new String(data, StandardCharsets.UTF_8), Manifest.class);
        } catch (JsonParseException e) {
            Log.e(TAG, "title data does not parse", e);
            return false;
        }
        // Gson yields null for empty input. The titles list is required because the lookups
        // iterate it without a check.
        if (parsed == null || parsed.titles == null) {
            return false;
        }
        File file = getManifestFile(context);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            Log.e(TAG, "cannot store the title data", e);
            return false;
        }
        // The cache changes only after the file is written, so the cache and the file hold the
        // same data.
        manifest = parsed;
        manifestFile = file;
        return true;
    }

    /**
     * Synchronized with saveManifest, which replaces the same static fields. The file is read only
     * when nothing is cached or the path changed. A missing file clears the cache, so the title
     * source is then not ready.
     */
    private static synchronized Manifest readManifest(Context context) {
        File file = getManifestFile(context);
        if (!file.exists()) {
            manifest = null;
        } else if (manifest == null || !file.equals(manifestFile)) {
            // Null when the file cannot be read or parsed; the next call tries again.
            manifest = readJson(file, Manifest.class);
            manifestFile = file;
        }
        return manifest;
    }

    /**
     * Null on an I/O or parse error, and for an empty file.
     */
    private static <T> T readJson(File file, Class<T> type) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (IOException | JsonParseException e) {
            Log.e(TAG, "cannot read " + file, e);
            return null;
        }
    }

    /**
     * Calls onStart at once; onReady, or onNotReady when the storage cannot be opened, follows on
     * the main thread once the stored title data has been read.
     */
    public void initialize(final TitleManagerListener listener) {
        this.listener = listener;
        listener.onStart();
        // Off the calling thread, because creating folders and parsing the title data touch
        // storage.
        new Thread(() -> {
            File dir = getManifestFile(context).getParentFile();
            // Ready means only that the folder exists; title data need not be stored yet.
            final boolean ready = dir.isDirectory() || dir.mkdirs();
            // Fills the cache, so later calls on the main thread need not parse.
            readManifest(context);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (ready) {
                    listener.onReady();
                } else {
                    listener.onNotReady();
                }
            });
        }).start();
    }

    public TitleManagerListener getListener() {
        return listener;
    }

    /**
     * Setting a listener starts the manager, as initialize does.
     */
    public void setListener(TitleManagerListener listener) {
        // Each call starts a new background read and calls onStart again.
        initialize(listener);
    }

    /**
     * True once title data is stored.
     */
    public boolean isTitleSourceReady() {
        // May read and parse the file on the calling thread when nothing is cached.
        return readManifest(context) != null;
    }

    public TitleSource getTitleSource() {
        return isTitleSourceReady() ? this : null;
    }

    public UserDataManager getUserDataManager() {
        return userDataManager;
    }

    @Override
    public Title getTitle(String productKey) {
        Manifest data = readManifest(context);
        if (data != null) {
            // productKey must not be null. The first title with the key wins.
            for (Title title : data.titles) {
                if (productKey.equals(title.getProductKey())) {
                    return title;
                }
            }
        }
        return null;
    }

    @Override
    public Catalog getCatalog() {
        Manifest data = readManifest(context);
        return data != null ? data.catalog : null;
    }

    private Title getTitleById(String titleId) {
        Manifest data = readManifest(context);
        if (data != null && titleId != null) {
            for (Title title : data.titles) {
                if (titleId.equals(title.getTitleId())) {
                    return title;
                }
            }
        }
        return null;
    }

    /**
     * The edition that a purchase of productId (or sku) unlocks: the edition selling it, or the
     * current edition for another of the title's purchase options; null when it is not this
     * title's.
     */
    String getPurchasedEdition(Title title, String productId, String sku) {
        // Edition products are checked before subscription options. A match on either productId or
        // sku counts, and a null product id on the title's side never matches.
        if (title.getEditions() != null) {
            for (Edition edition : title.getEditions()) {
                if (edition.getInAppProducts() != null) {
                    for (InAppProduct product : edition.getInAppProducts()) {
                        if (product.getProductId() != null && (product.getProductId().equals(productId) || product.getProductId().equals(sku))) {
                            return edition.getEditionId();
                        }
                    }
                }
            }
        }
        // A subscription unlocks the title's current edition, not a fixed one.
        PurchaseOption option = getPurchaseOption(title, productId, sku);
        return option != null ? title.getCurrentEdition() : null;
    }

    private static PurchaseOption getPurchaseOption(Title title, String productId, String sku) {
        if (title.getInAppSubscriptions() != null) {
            for (PurchaseOption option : title.getInAppSubscriptions()) {
                if (option.getProductId() != null && (option.getProductId().equals(productId) || option.getProductId().equals(sku))) {
                    return option;
                }
            }
        }
        return null;
    }

    /**
     * The current user's saved purchase of the title, unless the receipt server last reported
     * the subscription expired.
     */
    private UserDataManager.PurchaseReceipt findPurchase(String titleId) {
        Title title = getTitleById(titleId);
        // The expired flag blocks every purchase, one-time ones included.
        if (title == null || PrefUtils.isSubscriptionExpired()) {
            return null;
        }
        // The first matching purchase of the current user wins.
        for (UserDataManager.PurchaseReceipt purchase : userDataManager.getPurchases(PrefUtils.getUserId())) {
            if (getPurchasedEdition(title, purchase.productId, purchase.sku) != null) {
                return purchase;
            }
        }
        return null;
    }

    public boolean isActivated() {
        return isTitleActivated(PrefUtils.getTitleId());
    }

    public Boolean isTitleActivated(String titleId) {
        return findPurchase(titleId) != null;
    }

    /**
     * [0] the purchase token of the purchase that activates the title, [1] "subs" or "inapp".
     */
    public String[] getAccessInfo(String titleId) {
        UserDataManager.PurchaseReceipt purchase = findPurchase(titleId);
        if (purchase == null) {
            // Always two elements; both are null when there is no purchase.
            return new String[]{null, null};
        }
        PurchaseOption option = getPurchaseOption(getTitleById(titleId), purchase.productId, purchase.sku);
        // Edition purchases match no subscription option, so they report "inapp".
        boolean subscription = option != null && option.getProductType() == ProductType.SUBS.getValue();
        return new String[]{purchase.purchaseToken, subscription ? "subs" : "inapp"};
    }

    private File getContentDir(String titleId, String editionKey, Boolean isSample) {
        // Laid out as <storage>/<titleId>/<sample|full>/<editionKey>/content. For example, "t1",
        // "k.2" and a sample give .../t1/sample/k.2/content.
        return new File(StorageUtils.getStoragePath(context, titleId, isSample) + File.separator + editionKey + File.separator + "content");
    }

    /**
     * The index lists of an edition: each JSON file in its content folder, by file name.
     */
    public List<HierarchicalList> getIndexList(String titleId, String editionKey, Boolean isSample) {
        ArrayList<HierarchicalList> lists = new ArrayList<>();
        File dir = getContentDir(titleId, editionKey, isSample);
        // listFiles returns null when the folder is missing or unreadable.
        File[] files = dir.listFiles((folder, name) -> name.endsWith(".json"));
        if (files == null) {
            return lists;
        }
        // listFiles gives no set order. Sorting by name, ignoring case, fixes the order of the
        // index lists.
        Arrays.sort(files, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        for (File file : files) {
            // Files that do not parse are skipped.
            HierarchicalList list = readJson(file, HierarchicalList.class);
            if (list != null) {
                list.setFileName(file.getName());
                setTopicUrls(dir, list.getTopics());
                lists.add(list);
            }
        }
        return lists;
    }

    /**
     * A topic's page is topics/<target id>.html in the content folder.
     */
    private static void setTopicUrls(File dir, List<Topic> topics) {
        if (topics != null) {
            for (Topic topic : topics) {
                // Topics without a target id get no URL, but their children are still visited.
                if (topic.getTargetId() != null) {
                    topic.setTopicUrl("file://" + new File(dir, "topics" + File.separator + topic.getTargetId() + ".html").getAbsolutePath());
                }
                setTopicUrls(dir, topic.getChildren());
            }
        }
    }

    /**
     * targetId must not be null.
     */
    private static Topic findIn(List<Topic> topics, String targetId) {
        if (topics != null) {
            for (Topic topic : topics) {
                // Searches depth first, a parent before its children.
                Topic found = targetId.equals(topic.getTargetId()) ? topic : findIn(topic.getChildren(), targetId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The topic with this target id in the edition's indexes, or null when it is in none of them
     * or its page is not stored (a full-edition topic in the sample).
     */
    public Topic findTopic(String titleId, String editionKey, String targetId, Boolean isSample) {
        if (targetId == null) {
            return null;
        }
        // Lists are searched in file-name order. The first list holding the target id decides,
        // even when its page is missing.
        for (HierarchicalList list : getIndexList(titleId, editionKey, isSample)) {
            Topic topic = findIn(list.getTopics(), targetId);
            if (topic != null) {
                // The found topic has a target id, so setTopicUrls gave it a URL.
                return new File(topic.getTopicUrl().substring("file://".length())).exists() ? topic : null;
            }
        }
        return null;
    }

    /**
     * cover.png of the edition's content folder, or null when it is not stored.
     */
    public Bitmap getCoverImage(String titleId, String editionKey, Boolean isSample) {
        File cover = new File(getContentDir(titleId, editionKey, isSample), "cover.png");
        // decodeFile returns null when the file is not a decodable image.
        return cover.exists() ? BitmapFactory.decodeFile(cover.getAbsolutePath()) : null;
    }

    @Override
    public Bitmap getTitleLogo(int size, String editionKey, boolean editionEnabled) {
        Bitmap cover = getCoverImage(PrefUtils.getTitleId(), editionKey, editionEnabled);
        // A size of 0 or less returns the cover at its own size.
        if (cover == null || size <= 0) {
            return cover;
        }
        // Scaled to size by size pixels, without keeping the aspect ratio.
        return Bitmap.createScaledBitmap(cover, size, size, true);
    }

    /**
     * One usage event of the app (BaseActivity.sendUsageEvent).
     */
    public static void sendUsageEvent(Context context, String productKey, String customerId, String sessionId, String deviceId,
                                      String productCode, ArrayList<String> productCodes, String value,
                                      String deviceType, String deviceModel, String deviceManufacturer) {
        report("usageevent/", "ProductKey", productKey, "CustomerID", customerId, "SessionID", sessionId,
                "DeviceID", deviceId, "ProductCode", productCode, "ProductCodes", new JSONArray(productCodes),
                "Value", value, "DeviceType", deviceType, "DeviceModel", deviceModel,
                "DeviceManufacturer", deviceManufacturer);
    }

    public static void reportUserAnalytics(Context context, String userId) {
        report("useranalytics/", "ProductKey", context.getResources().getString(R.string.product_key_name),
                "DeviceID", DeviceUtils.getDeviceId(context), "UserID", userId);
    }

    public static void reportAppLaunch(Context context) {
        report("applaunch/", "ProductKey", context.getResources().getString(R.string.product_key_name),
                "DeviceID", DeviceUtils.getDeviceId(context));
    }

    public static void reportEvent(Context context, String name, String label, String value) {
        report("event/", "ProductKey", context.getResources().getString(R.string.product_key_name),
                "DeviceID", DeviceUtils.getDeviceId(context), "EventName", name, "EventLabel", label, "EventValue", value);
    }

    /**
     * Posts the key/value pairs as JSON to the report endpoint, off the calling thread; a failure
     * is only logged.
     */
    private static void report(final String endpoint, Object... keysAndValues) {
        final JSONObject body = new JSONObject();
        try {
            // keysAndValues must alternate a String key and its value; an odd count throws at i +
            // 1. A null value leaves its key out, because org.json put removes the mapping.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            // Added after the pairs, so these overwrite a key of the same name.
            body.put("OS", "and");
            body.put("Platform", "LS");
        } catch (JSONException e) {
            Log.e(TAG, "report " + endpoint, e);
            return;
        }
        // A new thread runs each report; nothing retries or queues a failed one.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(REPORT_URL + endpoint).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // getResponseCode sends the request and waits for the answer.
                Log.i(TAG, "report " + endpoint + " :: " + connection.getResponseCode());
                connection.disconnect();
            } catch (IOException e) {
                Log.e(TAG, "report " + endpoint, e);
            }
        }).start();
    }
}
