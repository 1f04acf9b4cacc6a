/*
 * The welcome screen waits for the title manager to become ready and checks for a network. It then
 * downloads the main manifest off the main thread, sets the current title and the product id
 * lists, and wires the billing observers before turning the buttons back on. Each purchases update
 * is matched against the in-app and subscription ids, and the newest match becomes the selected
 * purchase that the restore button needs. Sign-in and purchase flows return through
 * activity-result launchers, which finish this screen and start HomeActivity when they get back a
 * data intent.
 */
package com.telbeza.lonestar.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.billing2.PurchaseViewModel
import app.billing2.PurchaseHelpersKt.findPurchaseForSku
import app.billing2.PurchaseHelpersKt.getInAppProductIds
import app.billing2.PurchaseHelpersKt.getSubscriptionIds
import app.billing2.PurchaseHelpersKt.showErrorDialog
import app.billing2.PurchaseHelpersKt.showRenewMessageDialog
import com.android.billingclient.api.Purchase
import com.telbeza.Lonestar.willseye.R
import com.telbeza.lonestar.StandaloneApplication
import com.telbeza.lonestar.inapp.BillingClientLifecycle
import app.binding.WelcomeBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import titles.TitleSource as SkyscapeTitle
import titles.TitleManagerListener as SkyscapeTitleListener
import titles.TitleManager as SkyscapeTitleManager
import utils.DialogUtils
import utils.NetworkUtils

class WelcomeActivity : BaseActivity() {

    private lateinit var binding: WelcomeBinding
    private lateinit var skyscapeTitleManager: SkyscapeTitleManager
    private var skyscapeTitle: SkyscapeTitle? = null
    private lateinit var billingClientLifecycle: BillingClientLifecycle
    private var selectedPurchase: Purchase? = null
    private var selectedSku: String? = null
    private lateinit var billingViewModel: PurchaseViewModel
    /**
     * Set true in onResume and false in onPause; the failure, loading, renew and receipt-error
     * observers check it, so their dialogs are skipped while the screen is paused.
     */
    private var isResumed = false
    /**
     * Both id lists stay empty until loadPurchaseLists runs after the manifest download, and
     * initBilling is only called after that, so the purchases observer always sees the loaded ids.
     */
    private var inAppProductList = arrayListOf<String>()
    private var inAppSubscriptionList = arrayListOf<String>()

    /**
     * Sorts newest first: a purchase at time 2000 compared with one at 1000 returns -1, so the
     * 2000 purchase lands at index 0.
     */
    private object PurchaseTimeComparator : Comparator<Purchase> {
        override fun compare(o1: Purchase, o2: Purchase) = when {
            o2.purchaseTime < o1.purchaseTime -> -1
            o2.purchaseTime == o1.purchaseTime -> 0
            else -> 1
        }
    }

    /**
     * Locks all three buttons while the manifest and billing are being set up; hideLoading
     * reverses exactly these four changes.
     */
    private fun showLoading() {
        binding.loading.visibility = View.VISIBLE
        binding.btnSignIn.isEnabled = false
        binding.btnRestorePurchase.isEnabled = false
        binding.btnSubscription.isEnabled = false
    }

    /**
     * Awaits a GlobalScope download from a main-thread lifecycleScope coroutine, so
     * loadCurrentTitle, loadPurchaseLists and the callback run on the main thread. The callback is
     * only ever called with true; when the download returns false, the caller gets no call at all.
     */
    private fun downloadMainManifestAndSetTitle(callback: ((Boolean) -> Unit)?) {

        lifecycleScope.launch(Dispatchers.Main) {

            val isMainDownloaded = GlobalScope.async {
                return@async downloader.downloadMainManifest()
            }.await()
            if (isMainDownloaded) {
                loadCurrentTitle()
                loadPurchaseLists()
                callback?.let { it(true) }
            }
        }
    }

    private fun hideLoading() {
        binding.loading.visibility = View.GONE
        binding.btnSignIn.isEnabled = true
        binding.btnRestorePurchase.isEnabled = true
        binding.btnSubscription.isEnabled = true
    }

    /**
     * Attaches the app-wide BillingClientLifecycle to this activity's lifecycle and gets the view
     * model. The callback is called from the purchases observer, so it fires again on every
     * purchases update, and the loading state clears only after the first emission.
     */
    private fun initBilling(callback: ((Boolean) -> Unit)?) {
        val app = StandaloneApplication.getAppInstance()
        billingClientLifecycle = app.billingClientLifecycle
        lifecycle.addObserver(billingClientLifecycle)
        billingViewModel = ViewModelProvider(this).get(PurchaseViewModel::class.java)


        // Product ids are checked before subscription ids, one match at most per id. For example,
        // with product b bought at 1000 and subscription s bought at 2000, the list [b, s] sorts
        // to [s, b], and selectedSku becomes the first sku of s.
        billingClientLifecycle.purchases.observe(this) { purchases ->
            var purchaseList = arrayListOf<Purchase>()
            for (sku in inAppProductList) {
                findPurchaseForSku(purchases, sku)?.let { purchase ->
                    purchaseList.add(purchase)
                }
            }
            for (sku in inAppSubscriptionList) {
                findPurchaseForSku(purchases, sku)?.let { purchase ->
                    purchaseList.add(purchase)
                }
            }

            if (purchaseList.size > 1) purchaseList.sortWith(PurchaseTimeComparator) // sort in descending order
            if (purchaseList.size > 0) {
                selectedPurchase = purchaseList[0]
                selectedSku = purchaseList[0].skus[0]
            }
            callback?.let { it(true) }
        }

        billingViewModel.restoredSubscriptionsEvent.observe(this) {
            // Acknowledges every purchase that is PURCHASED but not yet acknowledged. The non-null
            // assertion throws if purchases has never emitted a value.
            val purchases = billingClientLifecycle.purchases.value!!
            for (purchase in purchases) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged) {
                        billingClientLifecycle.acknowledgePurchase(purchase.purchaseToken)
                    }
                }
            }
        }

        billingViewModel.failureMessage.observe(this) { msg ->
            if (isResumed) {
                DialogUtils.showAlertDialog(
                    this,
                    resources.getString(R.string.shortName),
                    msg
                )
            }
        }

        billingViewModel.loadingState.observeEvent(this) { loading ->
            if (isResumed) {
                if (loading)
                    DialogUtils.showProgressDialog(
                        this,
                        resources.getString(R.string.msg_receipt_verify_wait),
                        true
                    )
                else DialogUtils.showProgressDialog(
                    this,
                    "",
                    false
                )
            }
        }

        // Passes each receipt response to the view model together with the title manager and the
        // current purchases. Like the restore observer, it needs purchases to have emitted
        // already.
        billingViewModel.receiptResponse.observe(this) { response ->
            billingViewModel.onReceiptReceived(
                response,
                skyscapeTitleManager, billingClientLifecycle.purchases.value!!
            )
        }

        // This observer does not check isResumed, so an active subscription shows the toast and
        // opens home even while the screen is paused.
        billingViewModel.subscriptionActive.observe(this, Observer { subscriptionActive ->
            if (subscriptionActive) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.msg_restore_success),
                    Toast.LENGTH_LONG
                ).show()
                openHome()
            }
        })

        billingViewModel.renewMessage.observe(this, Observer { renewMsg ->
            if (isResumed) {
                showRenewMessageDialog(this, renewMsg)
            }
        })

        billingViewModel.receiptErrorMessage.observe(this, Observer { receiptErrorMsg ->
            if (isResumed) {
                showErrorDialog(this, receiptErrorMsg)
            }
        })

    }

    private fun setupClickListeners() {

        // All three buttons check the network first and show the same internet alert when there is
        // none.
        binding.btnSignIn.setOnClickListener {
            if (NetworkUtils.isNetworkAvailable()) {
                val intent: Intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("isVoucherRedeemAttempted", false)
                loginLauncher.launch(intent)
            } else showCheckInternetAlert()
        }

        binding.btnSubscription.setOnClickListener {
            if (NetworkUtils.isNetworkAvailable()) {
                // With no current title yet, the manifest is downloaded again, and purchase
                // options open only after that succeeds.
                if (currentTitle == null) downloadMainManifestAndSetTitle { success ->
                    if (success) {
                        openPurchaseOptions()
                    }
                } else openPurchaseOptions()
            } else showCheckInternetAlert()
        }

        binding.btnRestorePurchase.setOnClickListener {
            if (NetworkUtils.isNetworkAvailable()) {
                // Restore goes ahead only once the purchases observer has picked a matching
                // purchase; otherwise the unsuccessful-restore alert is shown.
                if (selectedPurchase != null) {
                    billingViewModel.onRestoreClicked()
                } else DialogUtils.showAlertDialog(
                    this@WelcomeActivity,
                    resources.getString(R.string.restore_unsuccess_title),
                    resources.getString(R.string.restore_unsuccess_msg)
                )
            } else showCheckInternetAlert()
        }

    }

    private fun openPurchaseOptions() {
        val intent = Intent(this, PurchaseOptionsActivity::class.java)
        purchaseOptionsLauncher.launch(intent)
    }

    /**
     * Returns result code 2 with the home intent to the caller. finish does not end this method,
     * so startActivity still runs after it.
     */
    private fun openHome() {
        val homeIntent = Intent(this, HomeActivity::class.java)
        setResult(2, homeIntent)
        finish()
        startActivity(homeIntent)
    }

    private fun loadInAppProducts() {
        inAppProductList = getInAppProductIds()
    }

    private fun loadInAppSubscriptions() {
        inAppSubscriptionList = getSubscriptionIds()
    }

    private fun loadPurchaseLists() {
        loadInAppProducts()
        loadInAppSubscriptions()
    }

    /**
     * The launcher is registered in a property initializer, so it exists before the activity
     * starts, as the activity-result API requires.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data: Intent? = result.data
        // A result without a data intent, whatever its result code, leaves the user on this
        // screen.
        data?.let {
            val intent = Intent(this, HomeActivity::class.java)
            intent.putExtra(
                "account_link_action",
                it.getStringExtra("account_link_action")
            )
            // The same intent, with the account_link_action extra from login, goes back to the
            // caller with result code 7 and also starts HomeActivity.
            setResult(7, intent)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Looks the title up by the product_key_name string resource. While the title source is not
     * ready, currentTitle keeps its earlier value.
     */
    private fun loadCurrentTitle() {
        getSkyscapeTitle()?.let { title ->
            currentTitle = title.getTitle(resources.getString(R.string.product_key_name))
        }
    }

    /**
     * Any returned data intent opens home, whatever the result code.
     */
    private val purchaseOptionsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data: Intent? = result.data
        if (data != null) {
            openHome()
        }
    }

    private fun showCheckInternetAlert() {
        DialogUtils.showAlertDialog(this, "Alert", getString(R.string.message_check_internet))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)

        // The second setContentView replaces the layout set above, so the view shown is
        // binding.root.
        binding = WelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        skyscapeTitleManager = SkyscapeTitleManager(applicationContext)
        // The whole startup chain runs from onReady: loading, download, then billing. onNotReady
        // does nothing, so in that case showLoading is never called.
        skyscapeTitleManager.initialize(object : SkyscapeTitleListener {
            override fun onReady() {

                if (NetworkUtils.isNetworkAvailable()) {
                    showLoading()
                    downloadMainManifestAndSetTitle { success ->
                        if (success) {
                            initBilling { success ->
                                if (success) {
                                    hideLoading()
                                }
                            }

                        }
                    }
                } else showCheckInternetAlert()
            }

            override fun onNotReady() {

            }
        })
        // Listeners are attached right away, before onReady fires, which is why the subscription
        // button handles a missing title itself.
        setupClickListeners()
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    /**
     * Caches the title source the first time the manager reports it ready. Until then it returns
     * null and checks again on the next call.
     */
    fun getSkyscapeTitle(): SkyscapeTitle? {
        if (skyscapeTitle == null) {
            if (skyscapeTitleManager.isTitleSourceReady()) {
                skyscapeTitle = skyscapeTitleManager.titleSource
            }
        }
        return skyscapeTitle
    }
}
