package com.telbeza.lonestar.activities

import androidx.lifecycle.Observer

/**
 * Reads each failure message only and gives the user no feedback.
 */
internal object PurchaseFailureObserver : Observer<String> {
    // Failure updates are only read here; nothing is shown to the user.
    override fun onChanged(purchaseFailureUpdate: String) {
        purchaseFailureUpdate.length
    }
}
