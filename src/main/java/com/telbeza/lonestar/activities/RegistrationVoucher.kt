/*
 * Loads a registration web page in a WebView and watches its navigations for a return link that
 * carries a client code and a user name. onCreate reads two launch flags, sets up the WebView
 * through setupWebView, then loads the registration URL with the device id, or shows a dialog that
 * closes the screen when there is no connection. The WebViewClient sends each navigation to
 * parseRegistrationUrl, which saves non-blank credentials to preferences and hands a result back
 * through finishWithResult. An SSL error whose only flag is an untrusted issuer is accepted when
 * the server certificate verifies against the CA certificate that CaTrustManager holds.
 */
package com.telbeza.lonestar.activities

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.http.SslError
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar
import com.telbeza.Lonestar.willseye.R
import analytics.Analytics
import x8.CaTrustManager
import utils.DeviceUtils
import utils.NetworkUtils
import utils.PrefUtils
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.SignatureException
import java.security.cert.CertificateException
import java.util.HashMap
import java.util.Locale
import java.util.StringTokenizer

class RegistrationVoucher : BaseActivity() {
    /**
     * Set to "Register" in onCreate and placed in the result only when a redeem was attempted and
     * the screen was not opened from login.
     */
    private var mVoucherCode: String? = null
    private var registrationWebView: WebView? = null
    private var closeButton: ImageButton? = null
    private var loadingProgressBar: ProgressBar? = null
    private var mContext: Context? = null
    private var voucherRedeemAttempted = false
    private var fromLogin = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration_voucher_webview)
        mContext = this

        voucherRedeemAttempted = intent.getBooleanExtra("isVoucherRedeemAttempted", false)
        // Defaults to true, so a caller that omits this extra gets the askForRedeemDialog branch
        // of finishWithResult.
        fromLogin = intent.getBooleanExtra("From Login", true)

        registrationWebView = findViewById(R.id.registration_webview)
        closeButton = findViewById(R.id.btn_close)
        loadingProgressBar = findViewById(R.id.loading_indicator)

        mVoucherCode = "Register"

        setupWebView()

        // mContext was assigned just above, so the non-null assertion holds here.
        if (NetworkUtils.isConnected(mContext!!)) {
            val url = ("https://myaccount.vendor.example/registration?"
                    + "appcode=LS&devicetype=Android&os=and&deviceid=" + DeviceUtils.getDeviceId(applicationContext))

            registrationWebView!!.loadUrl(url)
        } else {
            loadingProgressBar!!.visibility = View.GONE
            showNoInternetDialog()
        }

        closeButton!!.setOnClickListener { finish() }

        // Logged on every creation, whether or not the page loads, with an empty parameter map.
        Analytics.getInstance().logEvent("Opened_Register_Screen", HashMap())
    }

    /**
     * Back first steps through the WebView's history, and the default handling runs only once
     * there is no page left to go back to.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && registrationWebView!!.canGoBack()) {
            registrationWebView!!.goBack()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Only "success_register" sets a result (code 7, action "link"), and any other string just
     * finishes. Example: with a redeem attempted and fromLogin false, the intent carries
     * voucherCode "Register" and no askForRedeemDialog.
     */
    private fun finishWithResult(result: String) {
        when (result) {
            "success_register" -> {
                val intent = Intent()
                intent.putExtra("account_link_action", "link")
                intent.putExtra("isVoucherRedeemAttempted", voucherRedeemAttempted)

                if (voucherRedeemAttempted) {
                    if (fromLogin) {
                        intent.putExtra("askForRedeemDialog", true)
                    } else {
                        intent.putExtra("voucherCode", mVoucherCode)
                    }
                }

                setResult(7, intent)
            }
        }
        finish()
    }

    private fun setupWebView() {
        registrationWebView!!.settings.javaScriptEnabled = true
        registrationWebView!!.settings.domStorageEnabled = true
        registrationWebView!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        registrationWebView!!.webViewClient = object : WebViewClient() {


            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                loadingProgressBar!!.visibility = View.GONE
            }

            // handler.proceed() is reached only when both certificates are found, the issuer is
            // the sole error and verify succeeds. Every other path hands off to the base class,
            // which cancels the load by default.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                val serverCertificate = error.getCertificate()

                val serverX509Certificate = CaTrustManager.getInstance(this@RegistrationVoucher).findTrustedCertificate(serverCertificate)

                // Retrieve the stored CA certificate
                val storedCaCert=CaTrustManager.getInstance(this@RegistrationVoucher).caCertificate

                // verify them

                if (serverX509Certificate != null && storedCaCert != null && hasOnlyUntrustedIssuer(error)) {
                    try {
                        // verify throws unless the server certificate was signed with the stored
                        // CA's key, so proceed runs only after a successful check, and each of the
                        // five exceptions falls back to the default handling.
                        serverX509Certificate.verify(storedCaCert.publicKey)
                        handler.proceed()
                    } catch (e: CertificateException) {
                        super.onReceivedSslError(view, handler, error)
                        e.printStackTrace()
                    } catch (e: NoSuchAlgorithmException) {
                        super.onReceivedSslError(view, handler, error)
                        e.printStackTrace()
                    } catch (e: InvalidKeyException) {
                        super.onReceivedSslError(view, handler, error)
                        e.printStackTrace()
                    } catch (e: NoSuchProviderException) {
                        super.onReceivedSslError(view, handler, error)
                        e.printStackTrace()
                    } catch (e: SignatureException) {
                        super.onReceivedSslError(view, handler, error)
                        e.printStackTrace()
                    }
                } else {
                    super.onReceivedSslError(view, handler, error)
                }
            }

            // Both overloads, the request-based one and the older URL-based one, use the same
            // parser, and a return of true keeps the WebView from loading the link.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return parseRegistrationUrl(request!!.url.toString())
            }

            @Suppress("deprecation")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return parseRegistrationUrl(url!!)
            }
        }
    }

    /**
     * True only when SSL_UNTRUSTED is set and none of the other five error flags are.
     */
    private fun hasOnlyUntrustedIssuer(error: SslError): Boolean {
        return error.hasError(SslError.SSL_UNTRUSTED) &&
                !error.hasError(SslError.SSL_NOTYETVALID) &&
                !error.hasError(SslError.SSL_EXPIRED) &&
                !error.hasError(SslError.SSL_IDMISMATCH) &&
                !error.hasError(SslError.SSL_DATE_INVALID) &&
                !error.hasError(SslError.SSL_INVALID)
    }

    private fun saveCredentials(clientCode: String, username: String) {
        PrefUtils.setCredentialsSaved(true)
        PrefUtils.saveClientCode(clientCode)
        PrefUtils.saveUsername(username)
    }

    private fun parseRegistrationUrl(url: String): Boolean {
        val lowerCaseUrl = url.lowercase(Locale.getDefault())
        var clientCode = ""
        var username = ""

        // Client code ("c=") and user name ("u=") arrive as '#'/'&' separated tokens
        if (lowerCaseUrl.contains("telbeza")) {
            val st = StringTokenizer(url, "#&")
            while (st.hasMoreTokens()) {
                val token = st.nextToken()

                if (token.lowercase(Locale.getDefault()).contains("c=")) {
                    clientCode = token.substring(2)
                } else if (token.lowercase(Locale.getDefault()).contains("u=")) {
                    username = token.substring(2)
                }
            }

            // Credentials are saved and a result is set only when both values are non-blank after
            // trimming.
            if ((clientCode.trim().isNotEmpty())) {
                if (username.trim().isNotEmpty()) {
                    saveCredentials(clientCode, username)
                    finishWithResult("success_register")
                }
            }

            // Runs for every link containing "telbeza", so such a link always closes the screen,
            // with or without a result.
            finish()
            return true
        }

        // Any other link is a page of the registration itself, which the web view loads
        return false
    }

    /**
     * Dismissing with OK also finishes the activity, so an offline launch leaves the user on the
     * previous screen.
     */
    private fun showNoInternetDialog() {
        val title = resources.getString(R.string.shortName)

        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage("Please Connect to Internet and Try Again!")
        builder.setPositiveButton("OK",
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    finish()
                }
            })
        builder.show()
    }
}
