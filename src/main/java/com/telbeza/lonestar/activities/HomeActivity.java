package com.telbeza.lonestar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.fragments.HomeFragment;
import com.telbeza.lonestar.repository.models.HierarchicalList;

import java.util.ArrayList;
import java.util.List;

import app.binding.HomeActivityBinding;
import data.DataManager;
import download.DownloadListener;
import eula.BaseFragment;
import eula.TitleHost;
import navigation.DrawerHost;
import titles.TitleManager;
import utils.DeviceUtils;
import utils.DialogUtils;
import utils.NetworkUtils;
import utils.PrefUtils;

/**
 * The home screen: hosts HomeFragment (and the screens it opens) in fragment_container, the galaxy
 * menu and the settings drawer. It hands the title manager to its fragments, the results of the
 * screens that HomeFragment starts through it back to HomeFragment, and the downloader's progress
 * to the fragment on screen.
 */
public class HomeActivity extends BaseActivity implements TitleHost, DrawerHost, DownloadListener {

    private static final int REQUEST_ACCOUNT_LINK = 1;
    public static final int REQUEST_PURCHASE = 2;
    public static final int REQUEST_SELECT_INDEX = 5;
    public static final int REQUEST_SPLIT_SCREEN = 7;

    private HomeActivityBinding binding;
    private TitleManager titleManager;

    /**
     * One call made on the fragment on screen.
     */
    private interface FragmentCall {
        void on(BaseFragment fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = HomeActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootLayout());

        titleManager = new TitleManager(this);

        setupGalaxyMenu();
        setupSettingsDrawer();
        downloader.setListener(this);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new HomeFragment(), HomeFragment.class.getSimpleName())
                    .commit();
            handleAccountLink(getIntent().getStringExtra("account_link_action"));
            reportAppLaunch();
            reportUserAnalytics();
        }
        loadTitle();
    }

    /**
     * Reads the title from the stored title data, fetching that first when there is none, and then
     * starts the content download check when the title's content is not on the device.
     */
    private void loadTitle() {
        final String keyName = getResources().getString(R.string.product_key_name);
        if (currentTitle == null) {
            currentTitle = titleManager.getTitle(keyName);
        }
        if (currentTitle != null) {
            checkContent();
        } else if (NetworkUtils.isNetworkAvailable()) {
            new Thread(() -> {
                downloader.downloadMainManifest();
                runOnUiThread(() -> {
                    currentTitle = titleManager.getTitle(keyName);
                    if (currentTitle != null && !isFinishing()) {
                        checkContent();
                    }
                });
            }).start();
        }
    }

    private void checkContent() {
        if (!DeviceUtils.isContentAvailable(this)) {
            checkStoragePermission();
        }
    }

    private void setupGalaxyMenu() {
        binding.galaxyFab.setOnClickListener(view -> binding.galaxyMenuLayout.setVisibility(View.GONE));
    }

    /**
     * The settings drawer reaches the index selection and the account link screens.
     */
    private void setupSettingsDrawer() {
        Menu menu = binding.settingsDrawerLayout.getMenu();
        menu.add(Menu.NONE, REQUEST_SELECT_INDEX, 0, R.string.select_index);
        menu.add(Menu.NONE, REQUEST_ACCOUNT_LINK, 1, R.string.label_account);
        binding.settingsDrawerLayout.setNavigationItemSelectedListener(item -> {
            binding.drawerLayout.closeDrawers();
            if (item.getItemId() == REQUEST_SELECT_INDEX) {
                openSelectIndex();
            } else if (item.getItemId() == REQUEST_ACCOUNT_LINK) {
                startActivityForResult(new Intent(this, SkyscapeAccountLinkActivity.class), REQUEST_ACCOUNT_LINK);
            }
            return true;
        });
    }

    private void openSelectIndex() {
        if (currentTitle == null || !DeviceUtils.isContentAvailable(this)) {
            DialogUtils.showAlertDialog(this, getResources().getString(R.string.longName), getResources().getString(R.string.content_not_available_msg));
            return;
        }
        // The same edition folder that HomeFragment reads its indexes from.
        String keyName = getResources().getString(R.string.product_key_name);
        Boolean isSample = DataManager.getInstance(this).isSample();
        String editionId = keyName + "." + (isSample ? PrefUtils.getEditionId() : currentTitle.getSample());
        List<HierarchicalList> indexList = titleManager.getIndexList(PrefUtils.getTitleId(), editionId, isSample);
        Intent intent = new Intent(this, SelectIndexActivity.class);
        intent.putParcelableArrayListExtra("index_list", new ArrayList<>(indexList));
        startActivityForResult(intent, REQUEST_SELECT_INDEX);
    }

    /**
     * "link" comes from the sign-in, "unlink" from the account link screen.
     */
    private void handleAccountLink(String action) {
        if ("link".equals(action)) {
            // A linked account may have interactive forms backed up on the server.
            if (interactiveFormEnabled) {
                startBackupService(PrefUtils.getCustomerId());
            }
        } else if ("unlink".equals(action)) {
            PrefUtils.setCustomerId("anonymous");
            Toast.makeText(this, "Account unlinked", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openDrawer(View view) {
        if (view.getId() == R.id.navigation_forward) {
            // Opened at once: the slide animation needs drawn frames, which the host doesn't give.
            binding.drawerLayout.openDrawer(binding.settingsDrawerLayout, false);
        } else {
            binding.galaxyMenuLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public TitleManager getTitleManager() {
        return titleManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACCOUNT_LINK) {
            if (data != null) {
                handleAccountLink(data.getStringExtra("account_link_action"));
            }
        } else if (requestCode == REQUEST_PURCHASE || requestCode == REQUEST_SELECT_INDEX || requestCode == REQUEST_SPLIT_SCREEN) {
            // HomeFragment started these through this activity, so their results arrive here.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof HomeFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (binding.galaxyMenuLayout.getVisibility() == View.VISIBLE) {
            binding.galaxyMenuLayout.setVisibility(View.GONE);
        } else if (binding.drawerLayout.isDrawerOpen(binding.settingsDrawerLayout)) {
            binding.drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs the call on the UI thread on the fragment in the container, once its views exist.
     */
    private void onCurrentFragment(final FragmentCall call) {
        runOnUiThread(() -> {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof BaseFragment && fragment.getView() != null) {
                call.on((BaseFragment) fragment);
            }
        });
    }

    @Override
    public void onDownloadProgress(int progress) {
        onCurrentFragment(fragment -> fragment.onDownloadProgress(progress));
    }

    @Override
    public void onDownloadPaused() {
        onCurrentFragment(BaseFragment::onDownloadPaused);
    }

    @Override
    public void onDownloadResumed() {
        onCurrentFragment(BaseFragment::onDownloadResumed);
    }

    @Override
    public void onDownloadFailed() {
        onCurrentFragment(BaseFragment::onDownloadFailed);
    }

    @Override
    public void onDownloadSuccess() {
        onCurrentFragment(BaseFragment::onDownloadSuccess);
    }

    @Override
    public void onDownloadReset() {
        onCurrentFragment(BaseFragment::onDownloadReset);
    }

    @Override
    public void onExtractionStarted() {
        onCurrentFragment(BaseFragment::onExtractionStarted);
    }

    @Override
    public void refreshCoverImage() {
        onCurrentFragment(BaseFragment::refreshCoverImage);
    }
}
