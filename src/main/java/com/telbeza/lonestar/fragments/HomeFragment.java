/*
 * Runs the home screen of a content title, which shows a cover image, the index lists of the
 * current edition, download progress, and buttons for search, settings, info, history, favourites,
 * a web page and purchase. Most actions first check DeviceUtils.isDownloadInProgress(), then
 * whether content is stored, and otherwise show a toast or a dialog. Several methods build the
 * edition folder name the same way: the product key name, then ".", then either the stored edition
 * id (when DataManager reports a sample) or the current title's sample edition. That name goes
 * with the title id and the sample flag to the host's TitleManager. The search button,
 * onActivityResult and openSplitScreen are linked by an index position saved in PrefUtils, which
 * openSplitScreen reads to pick the list it sends to SplitScreenActivity.
 */
package com.telbeza.lonestar.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.activities.BaseActivity;
import com.telbeza.lonestar.activities.HomeActivity;
import com.telbeza.lonestar.activities.PurchaseActivity;
import com.telbeza.lonestar.activities.SplitScreenActivity;
import com.telbeza.lonestar.activities.WebViewActivity;
import com.telbeza.lonestar.models.HistoryItem;
import com.telbeza.lonestar.repository.models.Edition;
import com.telbeza.lonestar.repository.models.HierarchicalList;
import com.telbeza.lonestar.repository.models.Topic;

import app.billing2.PurchaseHelpersKt;
import app.binding.FragmentHomeScreenBinding;
import binding.HistoryPopupBinding;
import app.binding.HomeToolbarBinding;
import binding.ProductInfoPopupBinding;
import app.binding.SearchToolbarBinding;

import navigation.DrawerHost;

import eula.BaseFragment;
import eula.TitleHost;

import adapters.SelectIndexAdapter;

import analytics.Analytics;

import data.DataManager;

import titles.TitleManager;

import storage.FileUtils;
import storage.StorageUtils;

import utils.DeviceUtils;
import utils.DialogUtils;
import utils.NetworkUtils;
import utils.PrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The overridden BaseFragment callbacks (download events, openPurchaseScreen, refreshCoverImage)
 * let the host drive this screen. The hosting activity must implement TitleHost and be a
 * HomeActivity, because onCreateView and the purchase launchers cast to those types.
 */
public class HomeFragment extends BaseFragment {

    private final String tag = HomeFragment.class.getSimpleName();
    private RecyclerView indexRecyclerView;
    private SelectIndexAdapter indexAdapter;
    private ImageView coverImage;
    /**
     * Holds the history read when the history card is tapped. The popup's item clicks index into
     * it by list position, so it must stay the same array the adapter was built from.
     */
    private HistoryItem[] historyItems;
    private ImageButton purchaseButton;
    private ProgressBar downloadProgressBar;
    private TextView downloadStatusText;
    private TextView authorText;
    private TextView editionNameText;
    private TextView versionText;
    private ListView historyList;
    private TextView historyHeader;
    private TextView indexListLabel;
    private Analytics analytics;
    /**
     * Set in onAttach and used for the content checks. The purchase launchers cast it to
     * HomeActivity.
     */
    private Context hostContext;
    /**
     * These two flags track whether each popup is on screen. The dismiss methods clear them while
     * hiding the overlay, and the history card reads historyShowing to toggle its popup.
     */
    private boolean productInfoShowing;
    private boolean historyShowing;
    private PopupWindow productInfoPopup;
    private PopupWindow historyPopup;
    private View productInfoView;
    private View historyPopupView;
    private RelativeLayout overlay;
    /**
     * Assigned in onCreateView. Every method that calls host.getTitleManager() depends on
     * onCreateView having run first.
     */
    private TitleHost host;
    /**
     * Stays null when the activity is not a DrawerHost. The settings and galaxy buttons call
     * openDrawer on it.
     */
    private DrawerHost drawerHost;
    /**
     * Shared by loadIndices, the search button and onActivityResult. Positions in this list are
     * what PrefUtils stores as the selected index.
     */
    private List<HierarchicalList> indexList;
    private FragmentHomeScreenBinding binding;
    private Bitmap coverBitmap;
    /**
     * Kept so that onDownloadResumed can close the paused dialog.
     */
    private AlertDialog downloadPausedDialog;


    /**
     * Looks up a topic by target id in the current edition folder. Returns null when the host has
     * no TitleManager or the topic is not found. When DataManager.isSample() is true the stored
     * edition id is used; otherwise the title's sample edition.
     */
    private Topic findTopic(String targetId) {
        TitleManager titleManager = host.getTitleManager();
        Log.i(tag, "getTopic titleManager :: " + titleManager);
        Topic topic = null;
        String titleId = PrefUtils.getTitleId();
        // The edition folder name is built from the product key and the edition id
        String keyName = getResources().getString(R.string.product_key_name);
        String editionId = null;
        // With no TitleManager the method returns null, and the history click then shows the
        // topic-not-available toast.
        if (titleManager != null) {
            // Example: a product key name "K" and an edition id "E1" give the folder "K.E1".
            Boolean isSample = DataManager.getInstance(getActivity()).isSample();
            if (isSample) {
                editionId = PrefUtils.getEditionId();
                topic = titleManager.findTopic(titleId, keyName + "." + editionId, targetId, isSample);
            } else {
                editionId = BaseActivity.currentTitle.getSample();
                topic = titleManager.findTopic(titleId, keyName + "." + editionId, targetId, isSample);
            }
        }
        return topic;
    }

    private String buildContentUrl() {
        String contentUrl = null;
        String editionId = null;
        // Get the Default Edition Id of the Title.
        // This is used to construct the folder to search for the index
        String keyName = getResources().getString(R.string.product_key_name);
        // Create Index id from the selected title & default edition values
        if (BaseActivity.currentTitle != null) {
            Boolean isSample = DataManager.getInstance(getActivity()).isSample();
            if (isSample) {
                editionId = PrefUtils.getEditionId();
                editionId = keyName + "." + editionId;
            } else {
                editionId = BaseActivity.currentTitle.getSample();
                editionId = keyName + "." + editionId;
            }

            // The storage root depends on the title id and on DataManager.isSample(), so
            // both must match the values used when the content was stored.
            String pathToFile = StorageUtils.getStoragePath(getActivity().getApplicationContext(), PrefUtils.getTitleId(), isSample) + File.separator + editionId + File.separator + "content";

            // The history click strips this prefix again before it checks that the topic file
            // exists.
            contentUrl = "file://" + pathToFile;
        }
        return contentUrl;
    }

    /**
     * As a side effect, this refreshes BaseActivity.currentCatalog from the TitleManager. It
     * returns true only when a catalog is present and the manager reports activation. With no
     * TitleManager, isActivated stays false, so the result is false.
     */
    private boolean isPurchased() {
        TitleManager titleManager = host.getTitleManager();
        boolean isActivated = false;

        if (titleManager != null) {
            BaseActivity.currentCatalog = titleManager.getCatalog();

            isActivated = titleManager.isActivated();
        }
        return BaseActivity.currentCatalog != null && isActivated;
    }

    /**
     * With content stored, InfoFragment replaces this screen on the back stack, so Back returns
     * here. That happens only when PurchaseHelpersKt.shouldRestorePurchases() returns true;
     * otherwise the renew dialog opens. Without content, the dialog says whether the network is
     * missing.
     */
    private void onInfoClicked(View view) {
        if (DeviceUtils.isDownloadInProgress()) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_download_progress), Toast.LENGTH_LONG).show();
        } else if (DeviceUtils.isContentAvailable(hostContext)) {
            if (!PurchaseHelpersKt.shouldRestorePurchases()) {
                PurchaseHelpersKt.showRenewDialog(getActivity(), false);
            } else {
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new InfoFragment())
                        .addToBackStack(null)
                        .commit();
            }
        } else {
            String title = null;
            String message = null;
            // No content file is present in the storage
            if (!NetworkUtils.isNetworkAvailable()) {
                title = getResources().getString(R.string.dialog_title_no_internet);
                message = getResources().getString(R.string.message_connect_internet);
            } else {
                title = "";
                message = "No Content Available";
            }
            DialogUtils.showAlertDialog(getActivity(), title, message);
        }
    }


    /**
     * Reloads the index lists and chooses one for SplitScreenActivity. It takes the list at the
     * stored index when that index is not -1 and is below the list size. Otherwise it takes the
     * last list named toc.json (case-insensitive), and failing that, the first list. Example: with
     * three lists and a stored index of 2, the third list is sent.
     */
    private void openSplitScreen(boolean viewSampleTopics, boolean showSearchPage) {

        TitleManager titleManager = host.getTitleManager();

        String titleId = PrefUtils.getTitleId();

        String editionId = null;
        // Get the Default Edition Id of the Title.
        // This is used to construct the folder to search for the index
        String keyName = getResources().getString(R.string.product_key_name);

        // Any exception in this block is printed and nothing is launched. This covers an empty
        // list, where get(0) throws.
        try {
            List<HierarchicalList> hierarchicalList = null;
            // Create Index id from the selected title & default edition values
            if (titleManager != null) {
                Boolean isSample = DataManager.getInstance(getActivity()).isSample();

                if (isSample) {
                    editionId = PrefUtils.getEditionId();
                    editionId = keyName + "." + editionId;
                } else {
                    editionId = BaseActivity.currentTitle.getSample();
                    editionId = keyName + "." + editionId;
                }
                hierarchicalList = titleManager.getIndexList(titleId, editionId, isSample);
            }

            HierarchicalList topicList = hierarchicalList.get(0);
            int selectedIndex = PrefUtils.getSelectedIndex();
            if (selectedIndex != -1 && selectedIndex < hierarchicalList.size()) {
                topicList = hierarchicalList.get(selectedIndex);
            } else {
                // The loop has no break, so when several lists are named toc.json the last one
                // wins.
                for (HierarchicalList list : hierarchicalList) {
                    if (list.getFileName() != null && list.getFileName().equalsIgnoreCase("toc.json")) {
                        topicList = list;
                    }
                }
            }

            Intent splitTopic = new Intent(getActivity(), SplitScreenActivity.class);
            // Both flags are passed as given. Search opens the search page, and the purchase
            // result opens the sample topics.
            splitTopic.putExtra("VIEW_SAMPLE_TOPICS", viewSampleTopics);
            splitTopic.putExtra("SHOW_SEARCH", showSearchPage);
            splitTopic.putExtra("HIERARCHICAL_LIST", topicList);
            // Every split screen launch from this fragment uses REQUEST_SPLIT_SCREEN.
            getActivity().startActivityForResult(splitTopic, HomeActivity.REQUEST_SPLIT_SCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The two purchase launchers differ only in the show_carousel extra. Both start through the
     * HomeActivity with REQUEST_PURCHASE, the code onActivityResult checks for.
     */
    private void openPurchaseWithCarousel() {
        Intent intent = new Intent(getActivity(), PurchaseActivity.class);
        intent.putExtra("show_carousel", true);
        ((HomeActivity) hostContext).startActivityForResult(intent, HomeActivity.REQUEST_PURCHASE);
    }

    private void openPurchase() {
        Intent intent = new Intent(getActivity(), PurchaseActivity.class);
        intent.putExtra("show_carousel", false);
        ((HomeActivity) hostContext).startActivityForResult(intent, HomeActivity.REQUEST_PURCHASE);
    }

    /**
     * In one transaction on the back stack, this removes the home fragment and puts a
     * TopicFragment in fragment_container, so Back restores this screen. newInstance takes its
     * arguments in the order url, title, anchor, target id, followed by two false flags.
     */
    private void openTopicFragment(String currentAnchor, String topicUrl, String topicTitle, String targetId) {
        TopicFragment topicFragment = TopicFragment.newInstance(topicUrl, topicTitle, currentAnchor, targetId, false, false);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(this);
        ft.replace(R.id.fragment_container, topicFragment, TopicFragment.class.getSimpleName())
                .addToBackStack(null);
        ft.commit();
    }

    /**
     * Fills the product info views with the author line, app version and edition name, then shows
     * or hides the download progress views. The author text gets the authors label as a prefix
     * unless the product_list_no_author string contains the product key name. If the package
     * lookup fails, only a stack trace is printed and the version text is left unchanged.
     */
    private void updateProductInfo() {
        if (getActivity().getResources().getString(R.string.product_list_no_author).contains(getActivity().getResources().getString(R.string.product_key_name))) {
            authorText.setText(getActivity().getResources().getString(R.string.editor));
        } else {
            authorText.setText(getActivity().getResources().getString(R.string.label_authors) + " " + getActivity().getResources().getString(R.string.editor));
        }
        try {
            String appVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            versionText.setText(getResources().getString(R.string.shortName) + " " + String.format(getActivity().getResources().getString(R.string.version), appVersion));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TitleManager titleManager = host.getTitleManager();

        Log.i(tag, "loadData titleManager :: " + titleManager);

        if (titleManager != null) {
            if (BaseActivity.currentTitle != null) {
                String editionId = null;
                Boolean isSample = DataManager.getInstance(getActivity()).isSample();
                // When DataManager.isSample() is true the stored edition id is used; otherwise the
                // title's current edition. The matching edition's long name is displayed.
                if (isSample) {
                    editionId = PrefUtils.getEditionId();
                } else {
                    editionId = BaseActivity.currentTitle.getCurrentEdition();
                }

                // When no edition id matches, the edition name text is left unchanged. The loop
                // has no break, so a later match would overwrite an earlier one.
                for (Edition edition : BaseActivity.currentTitle.getEditions()) {
                    if (edition.getEditionId().equals(editionId)) {
                        editionNameText.setText(edition.getLongDisplayName());
                    }
                }
            }
            // The progress views are only toggled when a TitleManager exists.
            if (DeviceUtils.isDownloadInProgress()) {
                downloadStatusText.setVisibility(View.VISIBLE);
                downloadProgressBar.setVisibility(View.VISIBLE);
            } else {
                downloadStatusText.setVisibility(View.INVISIBLE);
                downloadProgressBar.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Logs a Viewed_Topic event carrying the topic's name and type. The history click passes
     * "UnlockedTopic" as the type.
     */
    private void trackTopicViewed(String topicName, String topicType) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("TopicName", topicName);
        attributes.put("TopicType", topicType);
        analytics.logEvent("Viewed_Topic", attributes);
    }

    /**
     * Loads access information.
     */
    private void loadAccessInfo() {
        TitleManager titleManager = host.getTitleManager();
        String titleId = PrefUtils.getTitleId();
        // Nothing runs without both a TitleManager and a current title, and the stored access
        // values then stay as they were.
        if (titleManager != null && BaseActivity.currentTitle != null) {
            Boolean isActivated = titleManager.isTitleActivated(titleId);

            PrefUtils.setAccessible(isActivated);

            if (isActivated) {
                // The array is read as the code at position 0 and the type at position 1, so it
                // needs at least two entries.
                String[] accessCodeAndType = titleManager.getAccessInfo(titleId);
                PrefUtils.setAccessCode(accessCodeAndType[0]);
                PrefUtils.setAccessType(accessCodeAndType[1]);
            } else {
                PrefUtils.setAccessCode(null);
                PrefUtils.setAccessType(null);
                PrefUtils.setAccessible(false);
            }
        }
    }

    /**
     * Reloads BaseActivity.currentTitle first. The stored access info is refreshed only when no
     * download is running.
     */
    private void refreshTitle() {
        loadProduct();
        if (!DeviceUtils.isDownloadInProgress()) {
            // Access status is only read while no download is running
            loadAccessInfo();
        }
    }

    /**
     * Replaces BaseActivity.currentTitle with the title found under the product key name. Without
     * a TitleManager, the previous title is kept.
     */
    private void loadProduct() {
        TitleManager titleManager = host.getTitleManager();
        if (titleManager != null) {
            BaseActivity.currentTitle = titleManager.getTitle(getResources().getString(R.string.product_key_name));
        }
    }

    /**
     * Wires the bottom bar: navigationForward opens the drawer and logs Opened_Settings,
     * toolbarBtnClose runs onInfoClicked, and search opens the split screen on its search page.
     * Each button checks for a running download before acting.
     */
    private void setupToolbarButtons() {
        SearchToolbarBinding toolbarBinding = binding.homeBottombar;
        ImageButton search = toolbarBinding.search;
        ImageButton settings = toolbarBinding.navigationForward;
        ImageButton info = toolbarBinding.toolbarBtnClose;
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DeviceUtils.isDownloadInProgress()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.msg_download_progress), Toast.LENGTH_LONG).show();
                } else {
                    drawerHost.openDrawer(view);
                    Map<String, String> attributes = new HashMap<>();
                    analytics.logEvent("Opened_Settings", attributes);
                }
            }
        });
        info.setOnClickListener(view -> {
            onInfoClicked(view);
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DeviceUtils.isDownloadInProgress()) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_download_progress), Toast.LENGTH_LONG).show();
                } else if (DeviceUtils.isContentAvailable(hostContext)) {
                    TitleManager titleManager = host.getTitleManager();
                    String titleId = PrefUtils.getTitleId();
                    // Get the Default Edition Id of the Title.
                    // This is used to construct the folder to search for the index
                    String keyName = getResources().getString(R.string.product_key_name);
                    String editionId = null;

                    try {
                        // Create Index id from the selected title & default edition values
                        if (titleManager != null) {
                            Boolean isSample = DataManager.getInstance(getActivity()).isSample();
                            if (isSample) {
                                editionId = PrefUtils.getEditionId();
                                editionId = keyName + "." + editionId;
                            } else {
                                editionId = BaseActivity.currentTitle.getSample();
                                editionId = keyName + "." + editionId;
                            }
                            // This replaces the shared indexList that loadIndices and
                            // onActivityResult also use.
                            indexList = titleManager.getIndexList(titleId, editionId, isSample);
                        }

                        // Create this id from hierarchical list in index selection screen
                        // Use this id to get the same index selection on coming back from SplitScreenActivity
                        int count = -1;
                        // Stores the position of the first list named Main Index.json
                        // (case-insensitive). Example: for lists [toc.json, Main Index.json] the
                        // count reaches 1, so 1 is stored. When nothing matches, the stored index
                        // keeps its earlier value.
                        for (HierarchicalList list : indexList) {
                            count++;
                            if (list.getFileName() != null && list.getFileName().equalsIgnoreCase("Main Index.json")) {
                                PrefUtils.setSelectedIndex(count);
                                break;
                            }
                        }
                        // openSplitScreen reloads the lists and reads the stored index back to
                        // choose the one it sends.
                        openSplitScreen(false, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String title = null;
                    String message = null;
                    // No content file is present in the storage
                    if (!NetworkUtils.isNetworkAvailable()) {
                        title = getResources().getString(R.string.dialog_title_no_internet);
                        message = getResources().getString(R.string.message_connect_internet);
                    } else {
                        title = "";
                        message = "No Content Available";
                    }
                    DialogUtils.showAlertDialog(getActivity(), title, message);
                }

            }
        });
    }

    /**
     * Top bar: the galaxy button opens the galaxy menu with a hint toast; the cart button opens
     * the purchase flow.
     */
    private void setupTopBarButtons() {
        HomeToolbarBinding homeBinding = binding.homeToolbar;
        ImageButton galaxyButton = homeBinding.galaxy;
        // purchaseButton is assigned only here, so onResume relies on onCreateView having called
        // this method first.
        purchaseButton = homeBinding.imgCart;
        galaxyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast message = null;
                if (DeviceUtils.isDownloadInProgress()) {
                    message = Toast.makeText(getActivity(), getResources().getString(R.string.msg_download_progress), Toast.LENGTH_LONG);
                } else {
                    drawerHost.openDrawer(view);
                    message = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_open_galaxy_apps), Toast.LENGTH_SHORT);
                }
                // Both branches assign message, so show() always has a toast to display.
                message.show();
            }
        });
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled before the flow starts, which blocks further taps.
                // onResume enables it again.
                purchaseButton.setEnabled(false);
                openPurchaseScreen();
            }
        });
    }

    /**
     * Does nothing until the history popup has been created once. The popup's dismiss listener
     * also calls this method, so the overlay and flag are reset after an outside-touch dismissal
     * as well.
     */
    public void dismissHistoryPopup() {
        if (historyPopup != null) {
            historyPopup.dismiss();
            overlay.setVisibility(View.INVISIBLE);
            historyShowing = false;
        }
    }

    /**
     * Mirrors dismissHistoryPopup for the product info popup, and the same overlay is hidden.
     */
    public void dismissProductInfoPopup() {
        if (productInfoPopup != null) {
            productInfoPopup.dismiss();
            overlay.setVisibility(View.INVISIBLE);
            productInfoShowing = false;
        }
    }

    public String getSimpleName() {
        return HomeFragment.class.getSimpleName();
    }

    public boolean isProductInfoShowing() {
        return productInfoShowing;
    }

    /**
     * Re-enables the purchase button that its click handler disabled.
     */
    @Override
    public void onResume() {
        super.onResume();
        purchaseButton.setEnabled(true);
    }

    /**
     * Hides the progress views and resets them to 0%, so the next download starts from an empty
     * display. It then shows the failure dialog.
     */
    @Override
    public void onDownloadFailed() {
        downloadStatusText.setVisibility(View.INVISIBLE);
        downloadStatusText.setText(getActivity().getResources().getString(R.string.download_progress_msg) + " " + 0 + "%");
        downloadProgressBar.setVisibility(View.INVISIBLE);
        downloadProgressBar.setProgress(0);
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.download_warning_title), getString(R.string.download_failed_msg));
    }

    /**
     * Keeps a reference to the returned dialog so that a later resume can close it.
     */
    @Override
    public void onDownloadPaused() {
        Log.i(tag, "downloadPaused");
        downloadPausedDialog = DialogUtils.showAlertDialog(getActivity(), "Download Paused", "Please check your internet connection");
    }

    /**
     * Reads the index lists for the current edition and binds a new adapter. The list's label is
     * shown only when content exists. When no content is stored, a list loaded earlier is still
     * bound again.
     */
    public void loadIndices() {
        Log.i(tag, "loadIndices");
        // The index lists are reread only when content is stored. Otherwise a list loaded earlier
        // is bound again below.
        if (DeviceUtils.isContentAvailable(hostContext)) {
            indexListLabel.setVisibility(View.VISIBLE);

            TitleManager titleManager = host.getTitleManager();

            Log.i(tag, "loadIndices titleManager :: " + titleManager);
            String titleId = PrefUtils.getTitleId();
            String editionId = null;
            // Get the Default Edition Id of the Title.
            // This is used to construct the folder to search for the index
            String keyName = getResources().getString(R.string.product_key_name);
            if (titleManager != null) {
                Boolean isSample = DataManager.getInstance(getActivity()).isSample();
                if (isSample) {
                    editionId = PrefUtils.getEditionId();
                    editionId = keyName + "." + editionId;
                } else {
                    editionId = BaseActivity.currentTitle.getSample();
                    editionId = keyName + "." + editionId;
                }
                // Create Index id from the selected title & default edition values
                indexList = titleManager.getIndexList(titleId, editionId, isSample);
                // The old adapter is notified here, yet a new adapter is built below whenever the
                // list is not empty.
                if (indexAdapter != null && !indexList.isEmpty()) {
                    indexAdapter.notifyDataSetChanged();
                }
            }
        }

        if (indexList != null && !indexList.isEmpty()) {
            // The cast requires getIndexList to return an ArrayList; any other List type throws
            // ClassCastException.
            indexAdapter = new SelectIndexAdapter(getActivity().getApplicationContext(), (ArrayList<HierarchicalList>) indexList, new SelectIndexAdapter.OnIndexClickListener() {
                @Override
                public void onIndexClick(HierarchicalList list) {
                    // The download, network and content checks run at click time because they can
                    // change after the list was bound.
                    boolean downloadInProgress = DeviceUtils.isDownloadInProgress();
                    boolean isNetworkAvailable = new NetworkUtils(getActivity().getApplicationContext()).isConnected();
                    TitleManager titleManager = host.getTitleManager();
                    Log.i(tag, "titleManager in IndexSelectionAdapter inner class :: " + titleManager);
                    if (downloadInProgress) {
                        // Download is in progress
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_download_progress), Toast.LENGTH_LONG).show();
                    } else if (DeviceUtils.isContentAvailable(getActivity().getApplicationContext())) {
                        Log.i(tag, "hierarchicalList :: " + list);
                        Intent splitTopic = new Intent(getActivity(), SplitScreenActivity.class);
                        splitTopic.putExtra("VIEW_SAMPLE_TOPICS", false);
                        splitTopic.putExtra("SHOW_SEARCH", false);
                        splitTopic.putExtra("HIERARCHICAL_LIST", list);
                        // A tapped list goes straight to the split screen, unlike openSplitScreen,
                        // which chooses a list from the stored index.
                        getActivity().startActivityForResult(splitTopic, HomeActivity.REQUEST_SPLIT_SCREEN);

                    } else {
                        String splitTopicTitle;
                        String splitTopicError;
                        if (!isNetworkAvailable) {
                            splitTopicTitle = getResources().getString(R.string.dialog_title_no_internet);
                            splitTopicError = getResources().getString(R.string.message_connect_internet);
                        } else {
                            splitTopicTitle = getResources().getString(R.string.longName);
                            splitTopicError = getResources().getString(R.string.content_not_available_msg);
                        }
                        DialogUtils.showAlertDialog(getActivity(), splitTopicTitle, splitTopicError);
                    }
                }
            });

            indexRecyclerView.setAdapter(indexAdapter);
            // The loaded flag is set only after a non-empty list has been bound.
            PrefUtils.setIndicesLoaded(true);
        }
    }

    /**
     * Closes the paused dialog only when it is still on screen, then shows the resumed toast.
     */
    @Override
    public void onDownloadResumed() {
        Log.i(tag, "downloadPaused");
        if (downloadPausedDialog != null && downloadPausedDialog.isShowing()) {
            downloadPausedDialog.dismiss();
        }
        Toast.makeText(getActivity(), getString(R.string.download_resumed), Toast.LENGTH_LONG).show();
    }

    /**
     * Refreshing the product info and indices makes the newly downloaded edition's name and lists
     * appear.
     */
    @Override
    public void onDownloadSuccess() {
        downloadStatusText.setVisibility(View.INVISIBLE);
        downloadProgressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.download_success_msg), Toast.LENGTH_LONG).show();
        updateProductInfo();
        loadIndices();
    }

    /**
     * After a reset, the cover, product info and indices are all recomputed from the current
     * stored state.
     */
    @Override
    public void onDownloadReset() {
        refreshCoverImage();
        updateProductInfo();
        loadIndices();
    }

    /**
     * The checks run in order. A running download comes first, then a missing current title, which
     * is reported as no connection; neither opens the purchase screen. Otherwise
     * Opened_Purchase_Screen is logged with Source Home, and isPurchased picks the launcher: not
     * purchased opens the plain screen, purchased opens it with the carousel.
     */
    @Override
    public void openPurchaseScreen() {
        if (DeviceUtils.isDownloadInProgress()) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_download_progress), Toast.LENGTH_LONG).show();
        } else if (BaseActivity.currentTitle == null) {
            String title = getResources().getString(R.string.dialog_title_no_internet);
            DialogUtils.showAlertDialog(getActivity(), title, getResources().getString(R.string.message_connect_internet));
        } else if (!isPurchased()) {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("Source", "Home");
            analytics.logEvent("Opened_Purchase_Screen", attributes);
            openPurchase();
        } else {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("Source", "Home");
            analytics.logEvent("Opened_Purchase_Screen", attributes);
            openPurchaseWithCarousel();
        }
    }

    @Override
    public void onExtractionStarted() {
        // The status text changes, but the visibility of the progress views is left as it was.
        downloadStatusText.setText(getActivity().getResources().getString(R.string.extraction_wait_msg));
    }

    /**
     * Shows the edition's cover, or the home_logo drawable when no cover is found. With the sample
     * flag set and an edition id stored, that edition's folder is used; otherwise, when a current
     * title exists, its sample edition. coverBitmap is reset first, so an earlier cover does not
     * stay on screen when the lookup finds nothing.
     */
    @Override
    public void refreshCoverImage() {

        TitleManager titleManager = host.getTitleManager();

        String titleId = PrefUtils.getTitleId();
        // Get the Default Edition Id of the Title.
        // This is used to construct the folder to search for the image
        String keyName = getResources().getString(R.string.product_key_name);
        String editionId = null;

        Bitmap placeHolder = BitmapFactory.decodeResource(getActivity().getResources(),
                R.drawable.home_logo);

        coverBitmap = null;

        // Create Index id from the selected title & default edition values
        if (titleManager != null) {
            Boolean isSample = DataManager.getInstance(getActivity()).isSample();
            if (isSample && PrefUtils.getEditionId() != null) {
                editionId = PrefUtils.getEditionId();
                editionId = keyName + "." + editionId;
                coverBitmap = titleManager.getCoverImage(titleId, editionId, isSample);
            } else if (BaseActivity.currentTitle != null) {
                editionId = BaseActivity.currentTitle.getSample();
                editionId = keyName + "." + editionId;
                coverBitmap = titleManager.getCoverImage(titleId, editionId, isSample);
            }
            // Once a cover is found, placeHolder points to it, so both branches below display the
            // same bitmap.
            if (coverBitmap != null) {
                placeHolder = coverBitmap;
            }
        }

        if (coverBitmap != null) {
            coverImage.setImageBitmap(coverBitmap);
        } else {
            coverImage.setImageBitmap(placeHolder);
        }
    }

    /**
     * Example: a progress of 45 shows the progress message followed by " 45%" and sets the bar to
     * 45. The bar's maximum comes from the layout.
     */
    @Override
    public void onDownloadProgress(int progress) {
        downloadStatusText.setVisibility(View.VISIBLE);
        downloadStatusText.setText(getActivity().getResources().getString(R.string.download_progress_msg) + " " + progress + "%");
        downloadProgressBar.setVisibility(View.VISIBLE);
        downloadProgressBar.setProgress(progress);
    }

    /**
     * REQUEST_SELECT_INDEX returns a chosen index by display name. REQUEST_PURCHASE returns from
     * purchase and may ask to open the sample topics.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(tag, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // index counts positions up from -1. In the select-index branch it stops on the list whose
        // display name matches, or ends on the last list when none matches. Example: lists A, B
        // and C with selected_index B give 1.
        int index = -1;
        if (requestCode == HomeActivity.REQUEST_SELECT_INDEX && data != null) {
            String indexName = data.getStringExtra("selected_index");

            // This iterates the indexList loaded earlier by loadIndices or search. It is not
            // reloaded here.
            for (HierarchicalList list : indexList) {
                index++;
                String displayName = list.getDisplayName();
                if (indexName.equals(displayName)) {
                    break;
                }
            }
            PrefUtils.setSelectedIndex(index);

            openSplitScreen(false, false);
        }

        if (requestCode == HomeActivity.REQUEST_PURCHASE && data != null) {
            boolean viewSampleTopics = data.getBooleanExtra("view_sample_topics", false);
            if (viewSampleTopics) {

                TitleManager titleManager = host.getTitleManager();

                Log.i(tag, "onActivityResult titleManager :: " + titleManager);
                String titleId = PrefUtils.getTitleId();
                String editionId = null;
                // Get the Default Edition Id of the Title.
                // This is used to construct the folder to search for the index
                String keyName = getResources().getString(R.string.product_key_name);
                if (titleManager != null) {
                    Boolean isSample = DataManager.getInstance(getActivity()).isSample();
                    if (isSample) {
                        editionId = PrefUtils.getEditionId();
                        editionId = keyName + "." + editionId;
                    } else {
                        editionId = BaseActivity.currentTitle.getSample();
                        editionId = keyName + "." + editionId;
                    }
                    // Create Index id from the selected title & default edition values
                    indexList = titleManager.getIndexList(titleId, editionId, isSample);
                }

                // Only the toc.json match sets the stored selection.
                for (HierarchicalList hierarchicalList : indexList) {
                    // Counting starts from the current value of index, which is still -1 unless
                    // the select-index branch has already advanced it.
                    index++;
                    if (hierarchicalList.getFileName() != null && hierarchicalList.getFileName().equalsIgnoreCase("toc.json")) {
                        PrefUtils.setSelectedIndex(index);
                        break;
                    }
                }

                // Passing true asks SplitScreenActivity to show the sample topics.
                openSplitScreen(true, false);
            }
        }
    }

    /**
     * Both onAttach overloads record the host context, and the drawer host when the activity
     * provides one. AndroidX's onAttach(Context) also calls onAttach(Activity), so both run.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostContext = activity;
        if (activity instanceof DrawerHost) {
            drawerHost = (DrawerHost) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
        if (context instanceof DrawerHost) {
            drawerHost = (DrawerHost) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast requires the hosting activity to implement TitleHost.
        host = (TitleHost) getActivity();
        binding = FragmentHomeScreenBinding.inflate(inflater, container, false);
        analytics = Analytics.getInstance();

        // Buttons are wired before the other views are looked up; purchaseButton is assigned in
        // the first call.
        setupTopBarButtons();
        setupToolbarButtons();

        coverImage = binding.imgTitleLogo;
        downloadStatusText = binding.txtDownloaded;
        downloadProgressBar = binding.progressBarDownload;
        indexListLabel = binding.indiceslistlabel;
        // The label stays hidden until loadIndices finds stored content.
        indexListLabel.setVisibility(View.GONE);
        indexRecyclerView = binding.indicesList;
        overlay = binding.popupContainer;
        // Both popup layouts are inflated without a parent, because a PopupWindow hosts them
        // later.
        ProductInfoPopupBinding infoBinding = ProductInfoPopupBinding.inflate(inflater);
        productInfoView = infoBinding.getRoot();
        editionNameText = infoBinding.editionName;
        authorText = infoBinding.author;
        versionText = infoBinding.version;
        HistoryPopupBinding historyBinding = HistoryPopupBinding.inflate(inflater);
        historyPopupView = historyBinding.getRoot();
        historyHeader = historyBinding.historyHeader;
        historyList = historyBinding.historyList;
        // Tapping the popup's own content closes it.
        productInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (productInfoShowing) {
                    dismissProductInfoPopup();
                }
            }
        });
        historyPopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (historyShowing) {
                    dismissHistoryPopup();
                }
            }
        });
        // Toggles the history popup. Each tap that opens it builds a new PopupWindow from the same
        // historyPopupView and lists the titles of the current history items.
        binding.historyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast message = null;
                if (DeviceUtils.isDownloadInProgress()) {
                    // Download is in progress
                    message = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_download_progress), Toast.LENGTH_LONG);
                } else if (DeviceUtils.isContentAvailable(hostContext)) {
                    // Content file is present in the storage
                    historyItems = DeviceUtils.getHistoryItems();

                    if (historyItems != null && historyItems.length > 0) {
                        historyPopup = new PopupWindow(historyPopupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        historyPopup.setOutsideTouchable(true);
                        historyPopup.setFocusable(true);
                        // A non-null background is set along with outside touch, and PopupWindow
                        // relies on it to dismiss on an outside touch on some platform versions.
                        historyPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        historyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                dismissHistoryPopup();
                            }
                        });

                        historyHeader.setText(getResources().getString(R.string.header_history_popup));
                        String[] histories = new String[historyItems.length];
                        for (int i = 0; i < historyItems.length; i++) {
                            histories[i] = historyItems[i].getTitle();
                        }
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item, R.id.txt_item, histories);
                        historyList.setAdapter(arrayAdapter);
                        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Opening a topic requires shouldRestorePurchases() to return
                                // true; otherwise the renew dialog opens. Items with a target id
                                // are looked up through findTopic, and the rest are resolved as a
                                // file path under the content folder.
                                if (PurchaseHelpersKt.shouldRestorePurchases()) {
                                    String targetId = historyItems[position].getTargetId();
                                    String anchorId = historyItems[position].getAnchor();
                                    String filePath = historyItems[position].getFilePath();
                                    String title = historyItems[position].getTitle();
                                    Topic topic;

                                    if (targetId != null) {
                                        topic = findTopic(targetId);
                                        if (topic != null) {
                                            String topicUrl = topic.getTopicUrl();
                                            trackTopicViewed(title, "UnlockedTopic");
                                            Log.i(tag, "anchor :: " + anchorId);
                                            Log.i(tag, "topicUrl :: " + topicUrl);
                                            Log.i(tag, "topicTitle :: " + title);
                                            Log.i(tag, "targetId :: " + targetId);
                                            openTopicFragment(anchorId, topicUrl, title, targetId);
                                        } else {
                                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.message_topic_not_available), Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        try {
                                            String topicUrl = buildContentUrl() + filePath;
                                            String topicPath = topicUrl.replace("file://", "");
                                            if (topicPath.contains("#")) {
                                                topicPath = topicPath.substring(0, topicPath.indexOf("#"));
                                            }
                                            if (FileUtils.fileExists(topicPath)) {
                                                trackTopicViewed(title, "UnlockedTopic");
                                                openTopicFragment(anchorId, topicUrl, title, targetId);
                                            } else {
                                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.message_topic_not_available), Toast.LENGTH_LONG).show();
                                            }
                                        } catch (Exception e) {
                                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.message_topic_not_available), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    PurchaseHelpersKt.showRenewDialog(getActivity(), false);
                                }
                                // The popup closes after every item click, whichever branch ran.
                                dismissHistoryPopup();
                            }
                        });
                        // A tap while the popup is showing closes it instead of opening another.
                        // showAtLocation places the popup with Gravity.CENTER_HORIZONTAL and a
                        // vertical offset of -40 pixels, and the tapped view only supplies the
                        // window token.
                        if (!historyShowing) {
                            overlay.setVisibility(View.VISIBLE);
                            historyPopup.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, -40);
                            historyShowing = true;
                        } else {
                            dismissHistoryPopup();
                        }
                    } else {
                        message = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.message_no_history), Toast.LENGTH_LONG);
                    }
                } else {
                    // No content file is present in the storage
                    String title = null;
                    String messageText = null;
                    if (!NetworkUtils.isNetworkAvailable()) {
                        title = getResources().getString(R.string.dialog_title_no_internet);
                        messageText = getResources().getString(R.string.message_connect_internet);
                    } else {
                        title = "";
                        messageText = "No Content History Available";
                    }

                    DialogUtils.showAlertDialog(getActivity(), title, messageText);
                }
                // message stays null when a popup or dialog was shown instead of a toast.
                if (message != null) {
                    message.show();
                }
            }
        });

        // Opens a web page in WebViewActivity and logs Opened_MedBeats, unless a download is
        // running.
        binding.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DeviceUtils.isDownloadInProgress()) {
                    // Download is in progress
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_download_progress), Toast.LENGTH_LONG).show();
                } else {
                    Map<String, String> attributes = new HashMap<>();
                    analytics.logEvent("Opened_MedBeats", attributes);
                    Intent intent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
                    intent.putExtra("web_view_url", "https://news.example/?utm_source=LSAND&utm_medium=App&utm_campaign=Content");
                    // The intent is built on the application context with FLAG_ACTIVITY_CLEAR_TOP
                    // and FLAG_ACTIVITY_NEW_TASK. The extras show the bottom toolbar and hide the
                    // close button.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("is_bottom_toolbar_enable", true);
                    intent.putExtra("is_close_enable", false);
                    intent.putExtra("from_Medbeats_Card", true);
                    startActivity(intent);
                }
            }
        });

        // Favourites/notes card: opens the lists of saved favourites, notes and audio notes.
        binding.favouritesNotesCard.setOnClickListener(view -> getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new FavouritesNotesFragment(), FavouritesNotesFragment.class.getSimpleName())
                .addToBackStack(null)
                .commit());

        // refreshTitle runs before the checks, so the current title and stored access info are up
        // to date when the split screen opens. Without stored content, the tap does nothing more.
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshTitle();
                if (DeviceUtils.isDownloadInProgress()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.msg_download_progress), Toast.LENGTH_LONG).show();
                } else if (DeviceUtils.isContentAvailable(hostContext)) {

                    openSplitScreen(false, false);

                }
            }
        });

        // A tap on the overlay closes only the product info popup. The history popup closes
        // through its own outside-touch handling and dismiss listener.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (productInfoShowing) {
                    productInfoPopup.dismiss();
                    overlay.setVisibility(View.INVISIBLE);
                    productInfoShowing = false;
                }
            }
        });

        // The cover and indices are loaded on every view creation, after the views they use have
        // been assigned.
        refreshCoverImage();
        loadIndices();

        return binding.getRoot();
    }

    /**
     * Clears the binding. The next onCreateView inflates a new one and reassigns every view field
     * from it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
