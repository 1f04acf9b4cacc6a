/*
 * Runs the purchase and restore screen for the current title, and optionally a product carousel
 * with keyword search. onCreate binds the views and starts the title manager. When that manager is
 * ready, one chain runs in a fixed order: load the title, read product ids, wire the controls,
 * then observe the billing client and the view model. The observers share mutable state with the
 * click handlers: mProductId, mPrice, mLatestPurchase, mHasPurchase and mIsResumed. A confirmed
 * purchase or restore ends in returnToHome, which marks completion and reopens HomeActivity.
 */
package com.telbeza.lonestar.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.Purchase
import com.telbeza.Lonestar.willseye.R
import com.telbeza.lonestar.StandaloneApplication
import com.telbeza.lonestar.inapp.BillingClientLifecycle
import com.telbeza.lonestar.inapp.InAppPurchaseType
import com.telbeza.lonestar.repository.models.Product

import it.sephiroth.android.library.tooltip.Tooltip

import adapters.CarouselRecyclerViewAdapter
import analytics.Analytics
import app.billing2.PurchaseViewModel
import app.billing2.PurchaseHelpersKt.findPurchaseForSku
import app.billing2.PurchaseHelpersKt.getInAppProductIds
import app.billing2.PurchaseHelpersKt.getSubscriptionIds
import app.billing2.PurchaseHelpersKt.showErrorDialog
import app.billing2.PurchaseHelpersKt.showRenewMessageDialog
import data.CatalogManager
import data.DataManager
import events.SingleLiveEvent
import titles.TitleManager as SkyscapeTitleManager
import titles.TitleManagerListener
import titles.TitleSource
import utils.DialogUtils
import utils.NetworkUtils
import utils.PrefUtils

/**
 * Hosts in-app purchase and purchase restore.
 * Manages transactions with in-app billing api.
 */

class PurchaseActivity : BaseActivity() {

    private lateinit var mCloseBtn: ImageView
    private lateinit var mTitleLogo: ImageView
    private lateinit var mPurchaseRestoreMsgOne: TextView
    private lateinit var mPurchaseRestoreMsgTwo: TextView
    private lateinit var mPurchaseNow: Button
    /**
     * True whenever the subscription id list is non-empty; then the button opens
     * PurchaseOptionsActivity instead of launching billing directly.
     */
    private var mHasPurchase: Boolean = false
    private lateinit var mSkyscapeTitleManager: SkyscapeTitleManager
    private lateinit var mCarouselView: RecyclerView
    private lateinit var mCarouselAdapter: CarouselRecyclerViewAdapter
    private lateinit var mFilter: ImageButton
    private lateinit var mSearchView: SearchView
    private lateinit var mFilterText: TextView
    private lateinit var mExitCarouselSearch: ImageView
    private lateinit var mRestoreText: TextView
    /**
     * Read from the "show_carousel" extra in onCreate; it selects the layout and decides whether
     * setUpCarousel binds any carousel views.
     */
    private var mShowCarousel = false

    /**
     * Newest matching purchase from the purchases observer. It stays null until a purchase matches
     * a known id, and while null the restore link only shows the unsuccessful dialog.
     */
    private var mLatestPurchase: Purchase? = null
    private lateinit var billingClientLifecycle: BillingClientLifecycle
    private lateinit var billingViewModel: PurchaseViewModel
    /**
     * Gates every observer that opens a dialog, so dialogs are only shown while this flag is set
     * by onStart/onResume and not yet cleared by onPause.
     */
    private var mIsResumed: Boolean = false

    /**
     * First set from the current edition, then possibly replaced by the latest purchase's first
     * sku; the sku details observer looks its price up by this key.
     */
    private var mProductId = ""
    private var mPrice = ""
    private var mInAppProductList: ArrayList<String> = arrayListOf()
    private var mInAppSubscriptionList: ArrayList<String> = arrayListOf()

    /**
     * Must run after loadTitleDetails, because the observers read mProductId and the id lists, and
     * after setUpPurchaseControls has bound the views the observers write to.
     */
    private fun setUpBillingObservers() {

        val app = StandaloneApplication.getAppInstance()
        billingClientLifecycle = app.billingClientLifecycle
        // Registers the shared billing client as an observer of this activity's lifecycle.
        lifecycle.addObserver(billingClientLifecycle)

        billingViewModel = ViewModelProvider(this).get(PurchaseViewModel::class.java)

        // Each sku details update rewrites the second message with the store price for mProductId;
        // an empty map is ignored.
        billingClientLifecycle.skusWithSkuDetails
            .observe(this, Observer { skuDetailsMap ->
                if (skuDetailsMap.isNotEmpty()) {
                    try {
                        val skuDetails = skuDetailsMap[mProductId]
                        // The !! throws when mProductId has no details in the map; the outer catch
                        // then leaves the message text as it was.
                        mPrice = skuDetails!!.price
                        mPurchaseRestoreMsgTwo.text =
                            resources.getString(R.string.msg_purchase) + " " + mPrice
                        // The spanned copy replaces the plain text set just above. If a setSpan
                        // call throws, ss is still assigned below, only without the link.
                        val ss = SpannableString(resources.getString(R.string.msg_purchase) + " " + mPrice)
                        try {
                            val span = object : URLSpan(resources.getString(R.string.tooltip_purchase_access)) {
                                override fun onClick(widget: View) {
                                    super.onClick(widget)
                                    Tooltip.make(
                                        this@PurchaseActivity, Tooltip.Builder(101)
                                            .anchor(widget, Tooltip.Gravity.TOP)
                                            .closePolicy(
                                                Tooltip.ClosePolicy().insidePolicy(true, false)
                                                    .outsidePolicy(true, false), 4000
                                            )
                                            .activateDelay(900)
                                            .showDelay(400)
                                            .text(resources.getString(R.string.tooltip_purchase_access))
                                            .maxWidth(600)
                                            .withStyleId(R.style.ToolTipLayoutDefaultStyle_)
                                            .withArrow(true)
                                            .withOverlay(false)
                                            .build()
                                    )
                                        .show()
                                }
                            }
                            // Characters 18 up to but not including 25 become the tappable tooltip
                            // link. A message shorter than 25 characters makes setSpan throw, and
                            // the inner catch leaves the text unstyled.
                            ss.setSpan(span, 18, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            ss.setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(
                                        this@PurchaseActivity,
                                        R.color.dark_grey
                                    )
                                ), 18, 25, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        mPurchaseRestoreMsgTwo.text = ss
                        // LinkMovementMethod is needed for taps on the URLSpan to reach its
                        // onClick.
                        mPurchaseRestoreMsgTwo.movementMethod = LinkMovementMethod.getInstance()

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

        billingClientLifecycle.purchases
            .observe(this, Observer { purchases ->

                val prodsPurchased: MutableList<Purchase> = mutableListOf()
                // Collects every purchase matching an in-app product id, then every one matching a
                // subscription id, into one list.
                for (productId in mInAppProductList) {
                    val purchase = findPurchaseForSku(purchases, productId)
                    if (purchase != null) {
                        prodsPurchased.add(purchase)
                    }
                }
                for (subscriptionId in mInAppSubscriptionList) {
                    val purchase = findPurchaseForSku(purchases, subscriptionId)
                    if (purchase != null) {
                        prodsPurchased.add(purchase)
                    }
                }
                if (prodsPurchased.size > 1) {
                    // PurchaseTimeComparator sorts newest first. For example, purchases made at
                    // times 100 and 300 become [300, 100], so the one at 300 becomes
                    // mLatestPurchase.
                    prodsPurchased.sortWith(PurchaseTimeComparator)
                }
                if (prodsPurchased.size > 0) {
                    mLatestPurchase = prodsPurchased[0]
                    // Switches the price lookup to the purchased sku. The next sku details update
                    // then shows that sku's price.
                    mProductId = prodsPurchased[0].skus[0]
                }
            })

        billingClientLifecycle.purchaseUpdateEvent
            .observe(this, Observer { purchases ->
                purchases?.let {
                    // Any non-null purchase update asks the view model to restore purchases; a
                    // null update does nothing.
                    billingViewModel.restorePurchases()
                }
            })


        billingClientLifecycle.billingUnavailableEvent.observe(this, Observer {
            if (mIsResumed) {
                showBillingUnavailableDialog()
            }
        })


        // Acknowledges each purchase that is PURCHASED and not yet acknowledged. Pending or
        // already acknowledged purchases are skipped. The !! requires the purchases LiveData to
        // already hold a value.
        billingViewModel.restoredSubscriptionsEvent.observe(
            this,
            Observer { restoredPurchases ->
                val purchases = billingClientLifecycle.purchases.value!!
                purchases.forEach { purchase ->
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                        val purchaseToken = purchase.purchaseToken
                        billingClientLifecycle.acknowledgePurchase(purchaseToken)
                    }
                }
            })

        billingViewModel.failureMessage.observe(this, Observer { message ->
            if (mIsResumed) {
                val titleName = resources.getString(R.string.shortName)
                DialogUtils.showAlertDialog(this, titleName, message)
            }
        })

        // A true value shows the blocking receipt-verification progress dialog; false calls the
        // same helper with false and an empty message.
        billingViewModel.loadingState.observeEvent(this, SingleLiveEvent.EventObserver { loading ->
            if (mIsResumed) {
                if (loading) {
                    DialogUtils.showProgressDialog(
                        this,
                        resources.getString(R.string.msg_receipt_verify_wait),
                        true
                    )
                } else {
                    DialogUtils.showProgressDialog(this, "", false)
                }
            }
        })


        // Hands each receipt response to the view model with the title manager and the current
        // purchase list; the !! has the same precondition as the acknowledgement observer.
        billingViewModel.receiptResponse.observe(
            this,
            Observer { receiptAPIResponse ->
                billingViewModel.onReceiptReceived(
                    receiptAPIResponse,
                    mSkyscapeTitleManager,
                    billingClientLifecycle.purchases.value!!
                )
            })


        billingViewModel.subscriptionActive.observe(
            this,
            Observer { isSuccess ->
                if (isSuccess) {
                    // purchaseStatusEvent decides the wording: a PURCHASE gets the
                    // purchase-success toast and a greyed button, anything else the
                    // restore-success toast. Both paths return home, and a false value does
                    // nothing.
                    if (billingViewModel.purchaseStatusEvent.value == InAppPurchaseType.PURCHASE) {
                        Toast.makeText(
                            this,
                            resources.getString(R.string.msg_purchase_success),
                            Toast.LENGTH_LONG
                        )
                            .show()
                        mPurchaseNow.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.inapp_btn_lbl_disable
                            )
                        )
                    } else {
                        Toast.makeText(
                            this,
                            resources.getString(R.string.msg_restore_success),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    returnToHome()
                }
            })

        billingViewModel.renewMessage.observe(
            this,
            Observer { message ->
                if (mIsResumed) {
                    showRenewMessageDialog(this, message)
                }
            }
        )


        billingViewModel.receiptErrorMessage.observe(
            this,
            Observer { message ->
                if (mIsResumed) {
                    showErrorDialog(this, message)
                }
            },
        )

        // The view model only emits flow parameters; launching needs an Activity, so the flow
        // starts here on the billing client.
        billingViewModel.billingFlowEvent.observe(
            this,
            Observer { params ->
                params?.let { flowParams ->
                    billingClientLifecycle.launchBillingFlow(this, flowParams)
                }
            },
        )

        billingClientLifecycle.purchaseFailureEvent.observe(this, PurchaseFailureObserver)

        // True means the restore found nothing active, and the unsuccessful-restore dialog is
        // shown even if the activity is not resumed.
        billingViewModel.restoreCompleted.observe(this, Observer { isNotActive ->
            if (isNotActive) {
                DialogUtils.showAlertDialog(
                    this,
                    resources.getString(R.string.restore_unsuccess_title),
                    resources.getString(R.string.restore_unsuccess_msg)
                )
            }
        })
    }

    private fun returnToHome() {
        // Records the completed purchase before leaving.
        PrefUtils.setPurchaseCompleted(true)
        val intent = Intent(this, HomeActivity::class.java)
        // Sets result code 2, so any caller waiting on this activity sees the same code that
        // onActivityResult below checks for.
        setResult(2, intent)
        finish()
        // finish() does not stop this method, so HomeActivity is still started after the finish is
        // requested.
        startActivity(intent)
    }

    /**
     * Implementation of carousel, set adapter to recycler view of carousel and build products array.
     */

    private fun setUpCarousel(showCarousel: Boolean) {
        // Only the with-carousel layout is expected to have these views; the catch swallows lookup
        // or catalog failures so the purchase controls still work.
        if (showCarousel) {
            try {
                mCarouselView = findViewById(R.id.carousel_recycler_view)
                mCarouselView.layoutManager =
                    LinearLayoutManager(
                        applicationContext,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                val catalogManager = CatalogManager.getInstance(this)
                // The catalog products are captured once by the three listeners below, and each
                // toggle and search restores the adapter from this same array.
                val catalogProducts = catalogManager.getProducts()
                mCarouselAdapter = CarouselRecyclerViewAdapter(this, catalogProducts)
                mCarouselView.adapter = mCarouselAdapter
                mFilter = findViewById(R.id.btn_filter)
                mFilterText = findViewById(R.id.txt_carousel_header)
                mExitCarouselSearch = findViewById(R.id.btn_previous)
                mFilter.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        toggleCarouselSearch(catalogProducts)
                    }
                })
                mFilterText.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        toggleCarouselSearch(catalogProducts)
                    }
                })
                mExitCarouselSearch.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        toggleCarouselSearch(catalogProducts)
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun loadInAppProductList() {
        mInAppProductList = getInAppProductIds()
    }

    private fun loadInAppSubscriptionList() {
        mInAppSubscriptionList = getSubscriptionIds()
        // An empty subscription list leaves mHasPurchase false, so the button goes straight to the
        // billing flow.
        mHasPurchase = mInAppSubscriptionList.isNotEmpty()
    }


    private fun updatePurchaseButton() {
        val purchaseLabelId: Int

        // With no subscriptions, the price message stays visible and the button gets the plain
        // purchase label. Otherwise the message is hidden and the label points to purchase
        // options.
        if (!mHasPurchase) {
            mPurchaseRestoreMsgTwo.visibility = View.VISIBLE
            purchaseLabelId = R.string.label_purchase_btn
        } else {
            mPurchaseRestoreMsgTwo.visibility = View.INVISIBLE
            purchaseLabelId = R.string.label_purchase_options_btn
        }


        mPurchaseNow.text = resources.getString(purchaseLabelId)
    }

    private fun loadTitleDetails() {
        // mProductId and mPrice start from the current edition; both may later be overwritten by
        // the billing observers.
        mProductId = BaseActivity.currentTitle.getCurrentEditionInAppProductID()
        mPrice = BaseActivity.currentTitle.getCurrentEditionInAppPrice()

        loadInAppProductList()
        loadInAppSubscriptionList()
        // Runs last because it reads the mHasPurchase value that loadInAppSubscriptionList has
        // just set.
        updatePurchaseButton()
    }

    private fun initTitleAndTrack() {
        val titleSource = getActiveTitleSource()
        // Before the title manager is ready there is no source, so neither the title, the catalog
        // nor the analytics event is loaded.
        if (titleSource != null) {
            //Load title record
            BaseActivity.currentTitle = titleSource.getTitle(resources.getString(R.string.product_key_name))

            //Load current catalog
            currentCatalog = titleSource.getCatalog()

            val appAnalytics = Analytics.getInstance()
            val map = HashMap<String, String>()
            map["TopicName"] = BaseActivity.currentTitle.getCurrentEditionDisplayName()
            map["productKey"] = BaseActivity.currentTitle.getCurrentEditionInAppProductID()
            // Logs one entry event with the edition's display name and product id. The purchase
            // button logs the same event again on every tap.
            appAnalytics.logEvent("Chose_to_Purchase", map)
        }
    }

    private fun setUpPurchaseControls() {
        // The logo loads here, after the title manager is ready, because loadTitleLogo needs an
        // active title source.
        loadTitleLogo()
        mCloseBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
        val ss = SpannableString(resources.getString(R.string.link_restore))

        try {
            val restoreSpan = object : URLSpan(resources.getString(R.string.link_restore)) {
                override fun onClick(widget: View) {
                    super.onClick(widget)
                    // Restore needs the network and a known latest purchase. Without the network
                    // it shows the connectivity alert; without a purchase it shows the
                    // unsuccessful-restore dialog.
                    if (NetworkUtils.isNetworkAvailable()) {
                        if (mLatestPurchase != null) {
                            billingViewModel.onRestoreClicked()
                        } else {
                            DialogUtils.showAlertDialog(
                                this@PurchaseActivity,
                                resources.getString(R.string.restore_unsuccess_title),
                                resources.getString(R.string.restore_unsuccess_msg)
                            )
                        }
                    } else {
                        DialogUtils.showAlertDialog(
                            this@PurchaseActivity, "Alert",
                            getString(R.string.message_check_internet)
                        )
                    }
                }
            }
            // Characters 19 up to but not including 35 get the click, underline, bold and colour
            // spans. A shorter string throws and leaves the text plain through the catch.
            ss.setSpan(restoreSpan, 19, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(UnderlineSpan(), 19, 35, 0)
            ss.setSpan(StyleSpan(Typeface.BOLD), 19, 35, 0)
            ss.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.light_grey)),
                19,
                35,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mRestoreText.text = ss
        mRestoreText.movementMethod = LinkMovementMethod.getInstance()
        // Removes the coloured highlight that LinkMovementMethod would otherwise draw behind a
        // tapped link.
        mRestoreText.highlightColor = Color.TRANSPARENT

        setUpCarousel(mShowCarousel)

        mPurchaseNow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (NetworkUtils.isNetworkAvailable()) {
                    // With no subscription ids, this marks a purchase in progress and asks the
                    // view model for a billing flow for the current edition; the flow is launched
                    // by the billingFlowEvent observer.
                    if (!mHasPurchase) {
                        PrefUtils.setPurchaseInProgress(true)
                        billingViewModel.launchBillingFlow(BaseActivity.currentTitle.getCurrentEditionInAppProductID(), null)
                    } else {
                        val intent = Intent(
                            this@PurchaseActivity,
                            PurchaseOptionsActivity::class.java
                        )
                        // Request code 2 is matched in onActivityResult, which returns home when
                        // the options screen sends back data.
                        startActivityForResult(intent, 2)
                    }
                } else {
                    DialogUtils.showAlertDialog(
                        this@PurchaseActivity, "Alert",
                        getString(R.string.message_check_internet)
                    )
                }
                // Runs on every tap, even when the alert about connectivity was shown instead of a
                // purchase.
                val appAnalytics = Analytics.getInstance()
                val map = HashMap<String, String>()
                map["TopicName"] = BaseActivity.currentTitle.getCurrentEditionDisplayName()
                map["productKey"] = BaseActivity.currentTitle.getCurrentEditionInAppProductID()
                appAnalytics.logEvent("Chose_to_Purchase", map)
            }
        })
    }

    private fun toggleCarouselSearch(products: Array<Product>) {
        mSearchView = findViewById(R.id.carousel_search)

        // The search view's current visibility is the toggle state. When it is visible, search
        // closes and the purchase UI returns; otherwise the purchase UI hides while search is
        // shown.
        if (mSearchView.visibility == View.VISIBLE) {
            mExitCarouselSearch.visibility = View.GONE
            mSearchView.visibility = View.GONE
            mTitleLogo.visibility = View.VISIBLE
            mFilter.visibility = View.VISIBLE
            mFilterText.visibility = View.VISIBLE
            mPurchaseRestoreMsgOne.visibility = View.VISIBLE
            mPurchaseRestoreMsgTwo.visibility = View.VISIBLE
            mPurchaseNow.visibility = View.VISIBLE
            mRestoreText.visibility = View.VISIBLE

            // Runs 200 ms later on the main thread: it empties the query without submitting it,
            // reloads the full product array, and clears the adapter filter.
            Handler(Looper.getMainLooper()).postDelayed({
                // Clear the query and show the whole product list again.
                mSearchView.setQuery("", false)
                mCarouselAdapter.setProducts(products)
                mCarouselAdapter.filter.filter("")
            }, 200)
        } else {
            mExitCarouselSearch.visibility = View.VISIBLE
            mSearchView.visibility = View.VISIBLE
            mSearchView.requestFocusFromTouch()
            mSearchView.queryHint = "Type keyword"
            mFilter.visibility = View.GONE
            mFilterText.visibility = View.GONE
            mTitleLogo.visibility = View.GONE
            mPurchaseNow.visibility = View.GONE
            mPurchaseRestoreMsgOne.visibility = View.GONE
            mPurchaseRestoreMsgTwo.visibility = View.GONE
            mPurchaseNow.visibility = View.GONE
            mRestoreText.visibility = View.GONE
        }

        // The listener is installed again on every toggle, so only the newest one is attached.
        mSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextChange(newText: String): Boolean {
                // Typing does not filter; returning false leaves the text change to SearchView's
                // default handling.
                return false
            }

            // Filters when the query is submitted. Submitting an empty query dismisses the keyboard.
            override fun onQueryTextSubmit(query: String): Boolean {
                // An empty submit only hides the keyboard. The filter still runs with that empty
                // query, and that shows the full list again.
                if (TextUtils.isEmpty(query)) {
                    hideSoftKeyboard()
                }
                // The adapter is reset to the full array before each filter, so a new query is not
                // applied only to the previous results.
                mCarouselAdapter.setProducts(products)
                mCarouselAdapter.filter.filter(query)
                return false
            }
        })


    }

    private fun showBillingUnavailableDialog() {
        val dialog = DialogUtils.createAlertDialog(
            this,
            getString(R.string.billing_unavailable_message),
            "Please make sure you have updated Google Play store, google services and you are logged in with google account in them.",
            "Ok",
            DialogInterface.OnClickListener { _, _ ->
                finish()
            })
        // Non-cancelable, so the only way out is OK, which finishes this activity.
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun loadTitleLogo() {
        val titleSource = getActiveTitleSource()
        val size = PrefUtils.getLogoSize()
        var titleLogoKey = resources.getString(R.string.product_key_name)
        var titleLogo: Bitmap? = null

        titleSource?.let {
            val dataManager = DataManager.getInstance(this)
            // The !! throws if isSample() returns null.
            val editionEnabled = dataManager.isSample()!!
            // With the sample flag set and an edition id stored, the key becomes product key plus
            // "." plus edition id, for example "k" and "e" give "k.e". Otherwise the current
            // title's sample value is appended.
            if (editionEnabled &&
                PrefUtils.getEditionId() != null
            ) {
                titleLogoKey += "." + PrefUtils.getEditionId()
                titleLogo = titleSource.getTitleLogo(size, titleLogoKey, true)
            } else if (BaseActivity.currentTitle == null) {
                //Leave the logo as null
            } else {
                titleLogoKey += "." + BaseActivity.currentTitle.getSample()
                titleLogo =
                    titleSource.getTitleLogo(
                        size,
                        titleLogoKey,
                        editionEnabled
                    )
            }

            // A null logo leaves the image view with whatever the layout already shows.
            if (titleLogo != null) {
                mTitleLogo.setImageBitmap(titleLogo)
            }
        }
    }

    private fun getActiveTitleSource(): TitleSource? {
        // Returns null until the title manager reports its source ready; each caller then skips
        // its title work.
        return if (mSkyscapeTitleManager.isTitleSourceReady()) {
            mSkyscapeTitleManager.getTitleSource()
        } else {
            null
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 2 with non-null data returns home; a result with no data keeps this screen
        // open.
        if (requestCode == 2) {
            data?.let {
                returnToHome()
            }
        }
    }

    /** Creates and initializes the activity */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Initialize the title manager
        mSkyscapeTitleManager = SkyscapeTitleManager(applicationContext)

        // Everything that depends on the title, from the product ids to the billing observers,
        // runs from onReady, in the order below.
        mSkyscapeTitleManager.initialize(object : TitleManagerListener {
            override fun onNotReady() {

            }

            override fun onReady() {
                initTitleAndTrack()
                loadTitleDetails()
                setUpPurchaseControls()
                setUpBillingObservers()
            }
        })

        // Without the extra, the carousel layout is used.
        mShowCarousel = intent.getBooleanExtra("show_carousel", true)
        setContentView(if (mShowCarousel) R.layout.activity_purchase_with_carousel else R.layout.activity_purchase_without_carousel)
        // These lateinit views are read by the onReady chain, so they must be assigned before that
        // chain runs.
        mCloseBtn = findViewById(R.id.btn_close)
        mPurchaseRestoreMsgOne = findViewById(R.id.txt_purchase_restore_msg_one)
        mRestoreText = findViewById(R.id.txt_restore)
        mTitleLogo = findViewById(R.id.img_title_logo)
        mPurchaseRestoreMsgTwo = findViewById(R.id.txt_purchase_restore_msg_two)
        mPurchaseNow = findViewById(R.id.btn_purchase_now)
    }

    /**
     * Hide keyboard
     */
    private fun hideSoftKeyboard() {
        val view = currentFocus
        // With no focused view there is no window token to use, so the keyboard is left as it is.
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun onResume() {
        super.onResume()
        // Also set in onStart, so dialogs may be shown from onStart until the next onPause.
        mIsResumed = true
    }

    override fun onStart() {
        super.onStart()
        mIsResumed = true
    }


    override fun onPause() {
        super.onPause()
        // Cleared here, so observers that need a resumed screen skip their dialogs while it is
        // paused.
        mIsResumed = false
    }
}
