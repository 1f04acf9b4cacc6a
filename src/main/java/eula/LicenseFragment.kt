/*
 * Shows the end-user license in a dialog, reusing a cached HTML copy when offline and otherwise
 * downloading a fresh copy before enabling the Accept and Decline buttons. onAttach stores the
 * context that the loading, download and dismissal code all read. downloadLicense runs
 * fetchLicenseUrl on the IO dispatcher and then hands the resulting file URL, or null, to
 * onLicenseLoaded on the main thread. Accepting stores a preference flag and dismisses, and
 * onDismiss reads that flag to show a trial notice or open the home screen. Declining asks for
 * confirmation, and one of its choices ends the process.
 */
package eula

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.binding.EndUserLicenseBinding
import com.telbeza.Lonestar.willseye.R
import com.telbeza.lonestar.StandaloneApplication
import com.telbeza.lonestar.activities.HomeActivity
import analytics.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import data.DataManager
import storage.FileUtils
import storage.StorageUtils
import utils.DialogUtils
import utils.NetworkUtils
import utils.PrefUtils
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.Calendar
import java.util.HashMap

class LicenseFragment : DialogFragment() {

    private var _binding: EndUserLicenseBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    lateinit var wvLicenseBody: WebView

    private lateinit var btnAccept: Button

    private lateinit var btnDecline: Button

    lateinit var loadingLicense: ProgressBar

    /**
     * Assigned in onAttach, so it must be attached before onViewCreated builds the cache path from
     * it.
     */
    lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = EndUserLicenseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        wvLicenseBody = binding.licenseBody
        wvLicenseBody.setLayerType(View.LAYER_TYPE_HARDWARE,null)
        wvLicenseBody.settings.allowFileAccess = true
        btnAccept = binding.btnAccept
        btnDecline = binding.btnDecline
        loadingLicense = binding.loadingLicense
        // at start, disable both buttons
        btnAccept.isEnabled = false
        btnDecline.isEnabled = false

        // log time/date of viewing to analytics
        val eventProperties: MutableMap<String, String> = HashMap()
        eventProperties["viewedLicenseTermsDate"] =
                Calendar.getInstance().time.toString()
        Analytics.getInstance().logEvent("Viewed_License", eventProperties)

        // load the cached license file when offline, otherwise download it
        val fileLicense: String = "file://" + StorageUtils.getStoragePath(mContext) + File.separator + "lonestar_licenseagreement.htm"
        // The scheme is stripped to test the filesystem path. A cached copy is shown only when
        // there is no connection; when connected, or when no copy exists, a download is attempted,
        // and a failed download leads to the network error dialog.
        if (FileUtils.fileExists(fileLicense.removePrefix("file://"))) {
            if (NetworkUtils.isConnected(mContext)) {
                downloadLicense()
            } else {
                wvLicenseBody.loadUrl(fileLicense)
            }
        }
        else {
            downloadLicense()
        }

        // attach listeners to buttons
        btnAccept.setOnClickListener {
            // The flag is written before dismiss() so that onDismiss sees it as accepted and
            // continues to the trial notice or the home screen.
            PrefUtils.setEulaAccepted(true)
            dismiss()
            // log time/date of acceptance to analytics
            val eventProperties: MutableMap<String, String> = HashMap()
            eventProperties["acceptedLicenseTermsDate"] = Calendar.getInstance().time.toString()
            Analytics.getInstance().logEvent("Accepted_License_Terms", eventProperties)
        }
        btnDecline.setOnClickListener {
            // Clearing the flag means a later dismissal leads nowhere. DismissClickListener is
            // passed with the "Yes" label and ExitClickListener with the "No" label.
            PrefUtils.setEulaAccepted(false)
            val alertDialog = DialogUtils.createDialog(activity, "", "Please accept License Agreement.", "Yes", DismissClickListener, "No", ExitClickListener)
            alertDialog.show()
        }
    }

    // click listener when user refuses the EULA - exit app
    internal object ExitClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, which: Int) {
            PrefUtils.setEulaAccepted(false)
            // Ends the whole process at once, without running activity lifecycle callbacks.
            System.exit(0)
        }
    }

    // click listener when user goes back to the EULA - dismiss the confirmation dialog
    internal object DismissClickListener : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface, which: Int) {
            di.dismiss()
        }
    }

    /**
     * Both overloads store the host, so mContext is set whichever one the framework calls.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mContext = activity
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The no-title feature is requested here, on the new dialog, before the fragment's view is
        // placed into its window.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so the size set here applies each time the fragment
        // starts.
        resizeDialog()
    }

    private fun openHome() {
        mContext.startActivity(Intent(mContext, HomeActivity::class.java))
        dismiss()
    }

    // display loading indicator and download license in background, caching it as we go
    private fun downloadLicense() {
        // Starts on the main thread to show the spinner, suspends while the download runs on the
        // IO dispatcher, then resumes on the main thread to update the views.
        GlobalScope.launch(Dispatchers.Main) {
            showLoading()
            val localPath = fetchLicenseUrl()
            onLicenseLoaded(localPath)
        }
    }

    private suspend fun fetchLicenseUrl(): String? = withContext(Dispatchers.IO) {
        var localPath: String? = null  // this will be the URL of local file

        // download remote file in the background
        // then, code is ran from main thread to display downloaded content as it were local
        val savePath = StorageUtils.getStoragePath(mContext) + File.separator

        val requestLocation = URL("https://cdn.example/license_agreement/license_agreement.htm")

        try {
            val conn = requestLocation.openConnection()
            conn.connect()

            val inputStream = conn.getInputStream()

            val fileSize = conn.contentLength
            var total: Int = 0
            var current: Int = 0
            var percent = 0

            val localDest = File(savePath + "lonestar_licenseagreement.htm")
            // The old copy is deleted and recreated so that the append-mode stream opened next
            // starts from an empty file instead of adding to old content.
            if (localDest.exists())
                localDest.delete()
            localDest.createNewFile()

            val outputStream = FileOutputStream(savePath + "lonestar_licenseagreement.htm", true)

            val data = ByteArray(1024)

            // download file and track progress
            while ((total < fileSize) and (current != -1)) {
                current = inputStream.read(data)
                if (current > -1) {
                    outputStream.write(data, 0, current)
                    total += current
                    val newPercent = total * 100 / fileSize
                    if (newPercent > percent) {
                        percent = newPercent
                    }
                }
            }

            // close streams
            outputStream.flush()
            outputStream.close()
            inputStream.close()

            // Built the same way as the cache path in onViewCreated, so fresh and cached loads
            // point at the same file.
            localPath = "file://" + StorageUtils.getStoragePath(mContext) + File.separator + "lonestar_licenseagreement.htm"
        } catch (e: Exception) {
            e.printStackTrace()
            // A null result makes onLicenseLoaded hide the spinner and show the network error
            // instead of the license.
            return@withContext null
        }

        // return the local file URL once downloaded
        return@withContext localPath
    }

    /**
     * Runs on every dismissal. When the license was not accepted nothing happens here, so the splash
     * screen beneath stays open.
     */
    override fun onDismiss(dialog: DialogInterface) {
        // if user agreed to eula, show the trial notice unless already purchased
        if (PrefUtils.isEulaAccepted()) {
            val dataManager = DataManager.getInstance(StandaloneApplication.getAppContext())
            // The trial notice cannot be cancelled, so its only way out is its button, which runs
            // openHome; purchasers go to openHome directly.
            if (!dataManager.isPurchased) {
                val kindleAlert = DialogUtils.createAlertDialog(mContext, "Try-Before-you-Buy", "The App includes sample content: \n\n\u2714\ufe0e Open Table of Contents \n\u2714\ufe0e View Free Topics \n\nIn-app purchase is required to unlock all Topics.", "Got It!", DialogInterface.OnClickListener { _, _ -> openHome() })
                kindleAlert.setCancelable(false)
                kindleAlert.show()
            } else {
                openHome()
            }
        }
    }

    // called once license is loaded
    private fun onLicenseLoaded(licenseUrl: String?) {
        // On success, both buttons are enabled and the file URL is loaded. On null, the buttons
        // stay disabled, so the license cannot be accepted without its content.
        if (licenseUrl != null) {
            //the license page is ready to display in main thread
            btnAccept.isEnabled = true
            btnDecline.isEnabled = true
            loadingLicense.visibility = View.GONE
            wvLicenseBody.loadUrl(licenseUrl)
        } else {
            loadingLicense.visibility = View.GONE;
            showNetworkError()
        }
    }

    private fun showLoading() {
        loadingLicense.visibility = View.VISIBLE
    }

    private fun resizeDialog() {
        val dm = DisplayMetrics()
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above, the real size of the activity's display is read; older versions
            // use the default display's metrics.
            activity?.display?.getRealMetrics(dm)
        } else {
            activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        }
        val width: Int = dm.widthPixels
        val height: Int = dm.heightPixels
        dialog?.window?.also {
            // Leaves a margin around the dialog; for example, a 1080x2340 display gives a
            // 1016x2176 window.
            it.setLayout((width - 64), (height - 164))
        }
        // also, set gravity for centering of dialog
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    private fun showNetworkError(){
        try{
            // Used as the dialog title; it is null when the fragment has no activity.
            val shortName:String? = activity?.resources?.getString(R.string.shortName)
            AlertDialog.Builder(mContext)
                .setTitle(shortName)
                .setMessage("Please check your internet connection and launch app again!")
                .setPositiveButton("OK") { di, _ ->
                    di.cancel()
                    // OK closes the dialog and finishes the host activity. Any exception while
                    // building or showing the dialog is ignored.
                    activity?.finish()
                }.show()
        }
        catch (e:Exception){
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references once the view is destroyed; the binding getter throws if it
        // is read after this point.
        _binding = null
    }
}
