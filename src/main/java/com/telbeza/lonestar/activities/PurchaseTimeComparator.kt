package com.telbeza.lonestar.activities

import com.android.billingclient.api.Purchase

// Orders purchases with the most recent one first.
internal object PurchaseTimeComparator : Comparator<Purchase> {
    /**
     * The arguments are swapped, so a larger purchaseTime sorts earlier and the newest purchase
     * comes first.
     */
    override fun compare(o1: Purchase, o2: Purchase) =
        o2.purchaseTime.compareTo(o1.purchaseTime)
}
