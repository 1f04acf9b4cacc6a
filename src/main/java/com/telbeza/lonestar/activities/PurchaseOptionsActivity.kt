/*
 * Shows the purchase options of the current title, lets the user pick one, and starts the purchase
 * through PurchaseViewModel. Header texts, feature list and option cards come from
 * BaseActivity.currentTitle. Billing is wired only after TitleManager reports onReady. From then
 * on, observers on the shared BillingClientLifecycle and the view model fill in store prices,
 * restore and acknowledge purchases, and show dialogs mostly gated by isResumed. Once a
 * subscription becomes active, the activity finishes with result code 2. The license link opens a
 * cached HTML copy, downloading it first when it is missing.
 */
package com.telbeza.lonestar.activities

import app.purchase.ui.FeatureListAdapter
import app.purchase.ui.PurchaseOptionsAdapter
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.billing2.PurchaseViewModel
import app.billing2.PurchaseHelpersKt.showErrorDialog
import app.billing2.PurchaseHelpersKt.showRenewMessageDialog
import com.android.billingclient.api.Purchase
import com.telbeza.Lonestar.willseye.R
import com.telbeza.lonestar.StandaloneApplication
import com.telbeza.lonestar.inapp.BillingClientLifecycle
import com.telbeza.lonestar.inapp.ProductType
import com.telbeza.lonestar.repository.models.PurchaseOption
import app.binding.PurchaseOptionsBinding
import events.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import storage.FileUtils
import storage.StorageUtils
import titles.TitleManager
import titles.TitleManagerListener
import utils.DeviceUtils
import utils.DialogUtils
import utils.NetworkUtils
import utils.PrefUtils
import java.io.File
import java.io.FileOutputStream
import java.net.URL

class PurchaseOptionsActivity : BaseActivity() {

    // Adapters:
    private lateinit var featuresAdapter: FeatureListAdapter
    /**
     * Assigned only inside setupPurchaseOptions; the SKU-details observer later refreshes its rows
     * when store prices arrive.
     */
    private lateinit var cardAdapter: PurchaseOptionsAdapter

    // UI Data:
    private var selectedPurchaseOptionPosition = 0
    /**
     * Set when the upgrade button is tapped; the upgradeEvent dialog reuses it to relaunch the
     * billing flow for the same product.
     */
    private lateinit var selectedSku: String
    /**
     * Replaced by the title's own list, so the prices written in the SKU-details observer land on
     * the same PurchaseOption objects the adapter was given.
     */
    private var purchaseOptions = ArrayList<PurchaseOption>()

    // Views:
    private lateinit var binding: PurchaseOptionsBinding

    /**
     * Its onReady callback triggers setupBilling, and it is also handed to the view model when a
     * receipt response arrives.
     */
    private lateinit var mTitleManager: TitleManager

    // Billing:
    private lateinit var billingClientLifecycle: BillingClientLifecycle
    /**
     * Stays uninitialized until TitleManager calls onReady, because setupBilling is the only place
     * that assigns it.
     */
    private lateinit var billingViewModel: PurchaseViewModel
    /**
     * Set true in onResume and false in onPause; observers check it so their dialogs are not
     * raised while the activity is paused.
     */
    private var isResumed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setupPurchaseOptions and setupClickListeners, since both
        // write to its views.
        binding = PurchaseOptionsBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)

        setupPurchaseOptions()
        setupClickListeners()

        mTitleManager = TitleManager(applicationContext)
        // Billing setup is deferred to onReady; onStart is left empty on purpose, so nothing
        // happens there.
        mTitleManager.listener = object : TitleManagerListener {
            override fun onStart() {}

            override fun onReady() {
                setupBilling()
            }

        }
    }


    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    private fun setupPurchaseOptions() {
        // When there is no current title, none of the views or adapters are filled.
        BaseActivity.currentTitle?.let { title ->
            binding.title.text = title.inAppHeader
            binding.subTitle.text = title.inAppSubHeader
            binding.txtTermsConditions.text = title.termsAndConditions
            featuresAdapter = FeatureListAdapter(title.featureList)
            binding.featureList.adapter = featuresAdapter

            purchaseOptions = title.inAppSubscriptions
            // The adapter starts with the remembered selection (0 at first); each tap stores the
            // new position and updates the recurring-billing note.
            cardAdapter = object : PurchaseOptionsAdapter(this@PurchaseOptionsActivity, purchaseOptions, selectedPurchaseOptionPosition) {
                override fun onSelected(position: Int) {
                    selectedPurchaseOptionPosition = position
                    updateRecurringBillingVisibility(selectedPurchaseOptionPosition)
                }
            }
            binding.purchaseOptionsList.adapter = cardAdapter
        }
    }

    private fun setupClickListeners() {
        binding.txtLicenseAgreement.setOnClickListener { showLicenseAgreement() }

        binding.txtPrivacyPolicy.setOnClickListener { showLicenseAgreement() }

        binding.btnUpgradeNow.setOnClickListener {
            // Without a network, only the alert is shown; otherwise the selected card's product id
            // is recorded and purchase-in-progress is flagged in prefs before the view model gets
            // the full option list.
            if (NetworkUtils.isNetworkAvailable()) {
                selectedSku = purchaseOptions[selectedPurchaseOptionPosition].productId
                PrefUtils.setPurchaseInProgress(true)
                billingViewModel.purchaseSubscription(selectedSku, purchaseOptions)
            } else {
                showCheckInternetAlert()
            }
        }

        binding.imgClose.setOnClickListener { finish() }
    }

    private fun setupBilling() {
        val application = StandaloneApplication.getAppInstance()
        // Adding the shared BillingClientLifecycle as a lifecycle observer ties its callbacks to
        // this activity's lifecycle.
        billingClientLifecycle = application.billingClientLifecycle
        lifecycle.addObserver(billingClientLifecycle)

        // ViewModel for the billing state and events.
        billingViewModel = ViewModelProvider(this).get(PurchaseViewModel::class.java)

        // Update the UI when SKU details are fetched.
        billingClientLifecycle.skusWithSkuDetails.observe(
            this,
            Observer { skuDetailsMap ->
                if (skuDetailsMap.isNotEmpty()) {
                    // Example: if the map holds details for the products at indexes 0 and 2, only
                    // those two prices are overwritten with the store price and only those rows
                    // are notified; index 1 keeps its existing price.
                    purchaseOptions.forEachIndexed { index, purchaseOption ->
                        val skuDetails = skuDetailsMap[purchaseOption.productId]
                        skuDetails?.let {
                            purchaseOption.price = it.price
                            cardAdapter.notifyItemChanged(index)
                        }

                    }
                    // A full refresh runs after the per-row updates whenever the map was
                    // non-empty.
                    cardAdapter.notifyDataSetChanged()
                }
            }
        )

        // Restore purchases whenever the purchase list is updated
        billingClientLifecycle.purchaseUpdateEvent.observe(
            this,
            Observer { purchaseList ->
                purchaseList?.let {
                    // Any non-null purchase update starts a restore; the result comes back through
                    // restoredSubscriptionsEvent below.
                    billingViewModel.restorePurchases()
                }
            }
        )

        // Tell the user when billing is unavailable
        billingClientLifecycle.billingUnavailableEvent.observe(
            this,
            Observer {
                // Every billing-unavailable event shows the dialog while the activity is resumed,
                // and that dialog finishes the activity.
                if (isResumed) {
                    showBillingUnavailableDialog()
                }
            }
        )

        // Only purchases in PURCHASED state that are not yet acknowledged get acknowledged;
        // pending purchases are skipped. The purchases value is asserted non-null.
        billingViewModel.restoredSubscriptionsEvent.observe(
            this,
            Observer {
                // Acknowledge any unacknowledged purchases
                billingClientLifecycle.purchases.value!!.forEach { purchase ->
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        if (!purchase.isAcknowledged) {
                            billingClientLifecycle.acknowledgePurchase(purchase.purchaseToken)
                        }
                    }
                }

            }
        )

        billingViewModel.failureMessage.observe(
            this,
            Observer {
                if (isResumed) {
                    // The dialog title is the app's short name, and the body is the failure
                    // message itself.
                    val alertTitle = resources.getString(R.string.shortName)
                    DialogUtils.showAlertDialog(this, alertTitle, it)
                }
            }
        )

        // A true event shows the receipt-verification wait dialog; a false event calls the same
        // helper with an empty message and a false flag.
        billingViewModel.loadingState.observeEvent(this,
            object : SingleLiveEvent.EventObserver<Boolean> {
                override fun onEvent(isLoading: Boolean) {
                    if (isResumed) {
                        if (isLoading) {
                            DialogUtils.showProgressDialog(
                                this@PurchaseOptionsActivity,
                                resources.getString(R.string.msg_receipt_verify_wait), true
                            )
                        } else {
                            DialogUtils.showProgressDialog(this@PurchaseOptionsActivity, "", false)
                        }
                    }
                }
            }
        )

        billingViewModel.receiptResponse.observe(this, Observer {
            // Each receipt is handed on together with the title manager and the current purchase
            // list, which is asserted non-null.
            billingViewModel.onReceiptReceived(it, mTitleManager, billingClientLifecycle.purchases.value!!)
        })

        billingViewModel.subscriptionActive.observe(this,
            Observer {
                // Only a true value ends the screen; false leaves the options open.
                if (it) {
                    Toast.makeText(this, resources.getString(R.string.msg_purchase_success), Toast.LENGTH_LONG).show()
                    finishPurchase()
                }
            }
        )

        billingViewModel.renewMessage.observe(this,
            Observer {
                if (isResumed)
                    showRenewMessageDialog(this, it)
            }
        )
        billingViewModel.receiptErrorMessage.observe(this,
            Observer {
                if (isResumed)
                    showErrorDialog(this, it)
            }
        )

        // Billing Events
        billingViewModel.billingFlowEvent.observe(this, Observer { billingFlowParams ->
            billingFlowParams?.let {
                billingClientLifecycle.launchBillingFlow(this, it)

            }
        })
        billingClientLifecycle.purchaseFailureEvent.observe(this, PurchaseFailureObserver)
        billingViewModel.alreadySubscribedEvent.observe(this, Observer {
            if (isResumed) {
                // The positive button opens the store's subscription management page for this
                // package; cancel only dismisses.
                DialogUtils.createDialog(this, "",
                    StandaloneApplication.getAppContext().resources.getString(R.string.msg_already_subscribed),
                    StandaloneApplication.getAppContext().resources.getString(R.string.label_manage),
                    DialogInterface.OnClickListener { dialog, which ->
                        DeviceUtils.openUrl(
                            resources.getString(R.string.manage_subscriptions_url) + "?package=" + this.applicationContext.packageName,
                                this
                        )
                    },
                    StandaloneApplication.getAppContext().resources.getString(R.string.label_cancel),
                    DismissClickListener).show()
            }
        })

        billingViewModel.upgradeEvent.observe(this, Observer {
            if (isResumed) {
                // The positive button sends the user to subscription management. The other button,
                // labelled as a purchase, dismisses the dialog and relaunches the billing flow for
                // the last selected product.
                DialogUtils.createDialog(this, "",
                    StandaloneApplication.getAppContext().resources.getString(R.string.msg_subscription_exists),
                    StandaloneApplication.getAppContext().resources.getString(R.string.lable_cancel_subscription),
                    { dialog, which ->
                        DeviceUtils.openUrl(
                            resources.getString(R.string.manage_subscriptions_url) + "?package=" + this.applicationContext.packageName,
                                this
                        )
                    },
                    StandaloneApplication.getAppContext().resources.getString(R.string.label_purchase_btn),
                    { dialog, which ->
                        dialog.dismiss()
                        // This relies on selectedSku having been set by an earlier upgrade tap.
                        billingViewModel.launchBillingFlow(selectedSku, null)
                    }).show()
            }
        })
    }

    /**
     * A single shared listener whose only action is to dismiss the dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private object PurchaseFailureObserver : Observer<String> {
        override fun onChanged(purchaseFailureUpdate: String) {
            purchaseFailureUpdate.length
        }
    }

    private fun showLicenseAgreement() {
        // Both the license link and the privacy-policy link land here. The HTML file is cached
        // under the app storage path and is downloaded only when it is absent.
        val licenseFilePath = StorageUtils.getStoragePath(this.applicationContext) + File.separator + "lonestar_licenseagreement.htm"
        if (FileUtils.fileExists(licenseFilePath)) {
            openLicenseFile(licenseFilePath)
        } else {
            downloadLicenseAndOpen(licenseFilePath)
        }
    }

    private suspend fun downloadLicense(licenseFilePath: String): String? {
        // Runs on the IO dispatcher and returns the path on success or null on any exception.
        return withContext(Dispatchers.IO) {
            try {
                val url = URL("https://cdn.example/license_agreement/lonestar_licenseagreement.htm")
                val connection = url.openConnection()
                connection.connect()
                val inputStream = connection.getInputStream()
                val filesize = connection.contentLength
                val file = File(licenseFilePath)
                // Any stale copy is removed first, so the append-mode stream below starts writing
                // into an empty file.
                if (file.exists()) {
                    file.delete()
                }
                file.createNewFile()
                val fos = FileOutputStream(licenseFilePath, true)
                val data = ByteArray(1024)
                var total = 0
                var progress = 0
                var count = 0
                // The copy stops once contentLength bytes have been received or read returns -1.
                // Example: for 2500 bytes the reads are 1024, 1024 and 452, and then total equals
                // filesize.
                while (total < filesize && count != -1) {
                    count = inputStream.read(data)
                    if (count > -1) {
                        fos.write(data, 0, count)
                        total += count
                        val percentage = total * 100 / filesize
                        if (percentage > progress) {
                            progress = percentage
                        }
                    }
                }
                fos.flush()
                fos.close()
                inputStream.close()
                licenseFilePath
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }


    private fun downloadLicenseAndOpen(licenseFilePath: String) {
        // Runs on the main dispatcher so the view changes happen on the UI thread, while the
        // download itself is awaited from a separate coroutine.
        GlobalScope.launch(Dispatchers.Main) {
            // show  loading
            binding.loadingLicense.visibility = View.VISIBLE
            val downloadedFile = GlobalScope.async { downloadLicense(licenseFilePath) }.await()
            if (downloadedFile != null) {
                // stop loading
                binding.loadingLicense.visibility = View.GONE
                openLicenseFile(licenseFilePath)
            } else {
                // On failure the user sees the internet alert.
                showCheckInternetAlert()
            }
        }

    }

    private fun openLicenseFile(licenseFilePath: String) {
        // The cached file is shown through openWebView as a file URL.
        val licenseFileUrl = "file://$licenseFilePath"
        openWebView(licenseFileUrl, true, false)
    }

    private fun finishPurchase() {
        // The completion is recorded in prefs, then result code 2 is returned with an empty intent
        // before closing.
        PrefUtils.setPurchaseCompleted(true)
        val intent = Intent()
        setResult(2, intent)
        finish()
    }

    private fun showBillingUnavailableDialog() {
        val alert = DialogUtils.createAlertDialog(this,
            getString(R.string.billing_unavailable_message),
            "Please make sure you have updated Google Play store, google services and you are logged in with google account in them.",
            "Ok",
            DialogInterface.OnClickListener { dialog, which -> finish() }
        )
        // Not cancelable, so the only way out is Ok, whose listener finishes the activity.
        alert.setCancelable(false)
        alert.show()
    }

    private fun showCheckInternetAlert() {
        DialogUtils.showAlertDialog(this, "Alert", getString(R.string.message_check_internet))
    }

    private fun updateRecurringBillingVisibility(position: Int) {
        val purchaseOption = purchaseOptions[position]
        // A one-time product (INAPP) hides the recurring-billing note with INVISIBLE, which keeps
        // its layout space; every other product type shows it.
        binding.txtRecurringBilling.visibility = if (purchaseOption.productType == ProductType.INAPP.value) View.INVISIBLE else View.VISIBLE
    }
}
